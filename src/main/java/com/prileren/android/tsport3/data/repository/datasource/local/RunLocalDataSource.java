/*
 * Decodes each FIT file in the given list with the Garmin FIT Decode class and writes what it
 * finds to the log. It logs every message name, every field name and, for timestamp fields, the
 * value as a date. A fresh decoder and listener are made per file. A failure reading one file is
 * logged, and the loop moves on to the next file.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import com.garmin.fit.Decode;
import com.garmin.fit.Field;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;
import com.prileren.android.tsport3.data.dao.SportDao;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.repository.datasource.RunDataSource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;

import timber.log.Timber;

public class RunLocalDataSource extends LocalDataSource<Sport, SportDao> implements RunDataSource {

    @Override
    protected SportDao getDao() {
        return mDaoSession.getSportDao();
    }

    @Override
    public void parseFitFiles(ArrayList<String> files, SaveRunCallback callback) {
        for (int i = 0; i < files.size(); i++) {
            String file_name = files.get(i);
            Timber.e("----> parse filename ==== "+file_name);
            Decode decode = new Decode();
            MesgListener listener = new MesgListener() {
                @Override
                public void onMesg(Mesg mesg) {

                    Timber.e("----> mesg name === "+mesg.getName());
                    for (Field field : mesg.getFields()) {
                        Timber.e("----> field name === "+field.getName());
                        if(field.getName().equals("timestamp")){
                            // The raw field value plus 630720000 is scaled by 1000 to milliseconds
                            // for Timestamp; a value of 1000 gives (1000 + 630720000) * 1000 =
                            // 630721000000 ms.
                            long time = (field.getLongValue()+630720000L)*1000L;
                            Timber.e("----> field time value === "+new Timestamp(time).toString());
                            Timber.e("----> field long value === "+field.getLongValue());
                        }
                    }
                }
            };


            try {
                InputStream in = new FileInputStream(file_name);
                decode.read(in, listener);
            }catch (Exception e){
                Timber.e("Read the run file "+file_name+" failed: "+e.getMessage());
            }
        }
    }
}
