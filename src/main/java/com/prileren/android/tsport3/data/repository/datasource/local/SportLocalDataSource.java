/*
 * Stores sport sessions: a Sport summary row plus a list of SportDetail samples handed back
 * through a callback. It takes four kinds of input: compact binary track files decoded by
 * decompress, S29 sync records, ready-made SportDetail lists, and FIT files read with the Garmin
 * FIT SDK. Each save path builds a Sport, upserts it through saveSportEntity on the key (type,
 * start time), stamps the details with the returned id and passes them to
 * callback.onSaveSportDetailed. The FIT path shares the mSteps field: saveSportByFitFiles resets
 * it, parseSession sets it, and the listener in parseList copies it onto the records.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import com.garmin.fit.Decode;
import com.garmin.fit.Field;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;
import com.prileren.android.tsport3.data.dao.SportDao;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SyncSportInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * mDao, mDaoSession, insert, update and the base deleteAll come from LocalDataSource; getDao at
 * the end supplies the Sport DAO to it.
 */
public class SportLocalDataSource extends LocalDataSource<Sport, SportDao>
	implements SportDataSource {

	@Override
	public void getAllSport(GetSportCallback callback) {
		// Newest session first, ordered by start_time descending.
		List<Sport> result = mDao.queryBuilder().orderDesc(SportDao.Properties.Start_time).build().list();
		// The condition reduces to "non-null and non-empty", so an empty table goes to
		// onDataNotAvailable.
		if (result != null && (result == null || !result.isEmpty())) {
			callback.onSportLoaded(result);
		} else {
			callback.onDataNotAvailable();
		}
	}

	@Override
	public void getSportById(long sportId, GetSportByIdCallback callback) {
		// Id is the key, so at most one row matches; no match yields null and the not-available
		// callback.
		Sport result = mDao.queryBuilder().where(SportDao.Properties.Id.eq(sportId)).build().unique();
		if (result != null) {
			callback.onSportLoaded(result);
		} else {
			callback.onDataNotAvailable();
		}
	}

	/**
	 * Upsert keyed on (type, start_time): a match updates that row and returns its id, otherwise a
	 * new row is inserted. decompress relies on this by saving the same Sport three times, because
	 * the second and third saves find the first row.
	 */
	private long saveSportEntity(Sport sport) {
		//1. Check the database to see if the data has been saved
		Sport item = mDao.queryBuilder().where(SportDao.Properties.Type.eq(sport.getType()),SportDao.Properties.Start_time.eq(sport.getStart_time())).build().unique();
		if (item != null) {
			// The found id is copied onto the new object so that update rewrites the existing row
			// from this object's values.
			sport.setId(item.getId());
			update(sport); //2.update table
			Timber.d("Update the existed sport data: " + sport.getId());
            return item.getId();
		} else {
			long id = insert(sport); //2.insert table
			Timber.d("Insert a new sport data: " + id);
            return id;
		}
	}

	@Override
	public void saveSport(ArrayList<String> items, SaveSportCallback callback) {
		ArrayList<SportDetail> totalSportDetailList = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			File file;
			int fileSize = 0;
			String path = items.get(i);
			file = new File(path);
			String[] mTypeStrArray = path.split("_");
			try {
				FileInputStream in = new FileInputStream(path);
				// available() is taken as the file length; a zero-length file yields no details
				// but is still deleted.
				fileSize = in.available();
				if (fileSize > 0) {
					byte[] buffer = new byte[fileSize];
					in.read(buffer);
					ArrayList<SportDetail> sportDetails = decompress(buffer,mTypeStrArray[1]);
					totalSportDetailList.addAll(sportDetails);
				}
				in.close();
			} catch (Exception e) {
				Timber.e("Read the gps file " + path + " failed: " + e.getMessage());
			}
			// The delete runs whether the read succeeded or failed.
			file.delete();
		}
		items.clear();

		if (!totalSportDetailList.isEmpty()) {
			callback.onSaveSportDetailed(totalSportDetailList);
		}
	}

	@Override
	public void saveSportByS29(List<SyncSportInfo> sportInfoList, SaveSportCallback callback) {
		// An empty list does nothing and fires no callback.
		if (sportInfoList.size() > 0) {
			SyncSportInfo.S29SportType s29SportType = sportInfoList.get(0).s29SportType;
			Sport sport = new Sport();
			sport.setStart_time(sportInfoList.get(0).timeStamp);
			sport.setEnd_time(sportInfoList.get(sportInfoList.size() - 1).timeStamp);
			int totalSteps = 0;
			int totalHeart = 0;
			for (int i = 0; i < sportInfoList.size(); i++) {
				totalSteps += sportInfoList.get(i).steps;
				totalHeart += sportInfoList.get(i).heartrate;
			}
			sport.setSteps(totalSteps);
			// Distance comes from the summed steps, not from any per-entry distance.
			sport.setDistance(LovewinApplication.calDistance(true, totalSteps) / 1000.0);
			sport.setCalorie(LovewinApplication.calCalorie(true, sport.getDistance()));
			// Seconds per distance unit at the average speed. For example, distance 5.0 over 1800
			// s is 0.5 h, so the speed is 10 and the result is 3600/10 = 360.
			int secondPerHundred = (int) (60 * 60 * 1.0 / (sport.getDistance() / ((sport.getEnd_time() - sport.getStart_time()) / (60 * 60 * 1.0))));
			// Packs the seconds as minutes.seconds: 360 becomes "6.00", and 365 becomes 6.05.
			sport.setAvg_pace(Double.valueOf((secondPerHundred / 60) + "." + String.format(Locale.ENGLISH, "%02d", secondPerHundred % 60)));
			// The duration is converted to fractional minutes before dividing.
			sport.setStride_frequency((int) (totalSteps / ((sport.getEnd_time() - sport.getStart_time()) / 60.0)));
			// Integer average over all entries; the size is non-zero because of the check above.
			sport.setHeartrate(totalHeart / sportInfoList.size());
			sport.setType(SyncSportInfo.toSportType(sportInfoList.get(0).s29SportType));
            // The summary is saved first so that its id exists to put on every detail.
            long sportId = saveSportEntity(sport);
			ArrayList<SportDetail> sportDetails = new ArrayList<>();
            // A running step total, so each detail's distance is cumulative. For example, entries
            // of 100 and 150 steps give distances from 100 and then 250 steps.
            int totalSteps2 = 0;
			for (int i=0;i<sportInfoList.size();i++) {
				SyncSportInfo s29SportInfo = sportInfoList.get(i);
                totalSteps2 += s29SportInfo.steps;
				SportDetail sportDetail = new SportDetail();
				sportDetail.setSport_id(sportId);
				sportDetail.setStart_time(s29SportInfo.timeStamp);
				sportDetail.setDistance(LovewinApplication.calDistance(true,totalSteps2)/1000.0);
				sportDetail.setCalorie(LovewinApplication.calCalorie(true,sportDetail.getDistance()));
				// Speed uses only this entry's own steps, not the running total.
				sportDetail.setSpeed(s29SportInfo.steps*LovewinApplication.calStride(true)/600.0f);
				sportDetail.setHeartrate(s29SportInfo.heartrate);
				// The entry's step count is kept in the driftRate field, which parseRecord uses
				// for cadence.
				sportDetail.setDriftRate(s29SportInfo.steps);
				sportDetails.add(sportDetail);
			}
			callback.onSaveSportDetailed(sportDetails);
		}
	}

	@Override
	public void saveSportByDetail(List<SportDetail> sportDetailList, SaveSportCallback callback) {
		Sport sport = new Sport();
		sport.setStart_time(sportDetailList.get(0).getStart_time());
		sport.setEnd_time(sportDetailList.get(sportDetailList.size() - 1).getStart_time());
		sport.setSteps(sportDetailList.get(sportDetailList.size() - 1).getSteps());
		sport.setDistance(sportDetailList.get(sportDetailList.size() - 1).getDistance());
		sport.setCalorie(LovewinApplication.calCalorie(true,sport.getDistance()));
		int secondPerHundred = (int) (60 * 60 * 1.0 / (sport.getDistance() / ((sport.getEnd_time() - sport.getStart_time()) / (60 * 60 * 1.0))));
		sport.setAvg_pace(Double.valueOf((secondPerHundred / 60) + "." + String.format(Locale.ENGLISH, "%02d", secondPerHundred % 60)));
		sport.setStride_frequency((int) (sport.getSteps() / ((sport.getEnd_time() - sport.getStart_time()) / 60.0)));
		int totalHeart = 0;
		for (int i = 0; i < sportDetailList.size(); i++) {
			totalHeart += sportDetailList.get(i).getHeartrate();
		}
		sport.setType(sportDetailList.get(0).getSport_type());
		sport.setHeartrate(totalHeart / sportDetailList.size());
        long sportId = saveSportEntity(sport);
        for (int i = 0; i < sportDetailList.size(); i++) {
			sportDetailList.get(i).setSport_id(sportId);
        }
        callback.onSaveSportDetailed(sportDetailList);
	}

	/**
	 * Steps for the FIT file being parsed: reset per file, set from the session message, and
	 * copied onto that file's records.
	 */
	private int mSteps = 0;

	@Override
	public void saveSportByFitFiles(ArrayList<String> posList, SaveSportCallback callback) {
		ArrayList<SportDetail> totalSportDetailList = new ArrayList<>();
		for (int i = 0; i < posList.size(); i++) {
	        String fileName = posList.get(i);
	        File file = new File(fileName);
	        Decode decode = new Decode();
	        mSteps = 0;
			ArrayList<SportDetail> sportDetailList = parseList(decode, fileName);
			totalSportDetailList.addAll(sportDetailList);
		}
		posList.clear();

		if (!totalSportDetailList.isEmpty()) {
			callback.onSaveSportDetailed(totalSportDetailList);
		}
	}

	/**
	 * Decode.read pushes messages to the listener in file order. Records are collected until a
	 * session message arrives; parseSession then saves the summary, and every record gathered so
	 * far gets that id and mSteps. Records after the last session keep no sport id. A later
	 * session re-stamps all records, including earlier ones. On any exception the error is logged
	 * and the records decoded so far are still returned.
	 */
	private ArrayList<SportDetail> parseList(Decode decode, String fileName) {
		final ArrayList<SportDetail> singleSportDetailList = new ArrayList<>();
		try {
			FileInputStream in = new FileInputStream(fileName);
			decode.read(in, new MesgListener() {
				// Stays 0 when file_id has no "number" field; parseSession stores this value as
				// the sport type.
				int sportType = 0;
				@Override
				public void onMesg(Mesg mesg) {
					if (mesg.getName().equals("file_id")) {
						for (Field field: mesg.getFields()) {
							if (field.getName().equals("number")) {
								sportType = field.getIntegerValue();
							}
						}
					} else if (mesg.getName().equals("record")) {
						SportDetail detail = parseRecord(mesg);
						singleSportDetailList.add(detail);
					} else if (mesg.getName().equals("lap")) {
						parseLap(mesg);
					} else if (mesg.getName().equals("session")) {
						long sportId = parseSession(sportType, mesg);
						for (int i = 0; i < singleSportDetailList.size(); i++) {
							SportDetail detail = singleSportDetailList.get(i);
							detail.setSport_id(sportId);
							detail.setSteps(mSteps);
						}
					} else if (mesg.getName().equals("activity")) {
						parseActivity(mesg);
					}
				}
			});

			in.close();
		} catch (Exception exception) {
			Timber.e("Read the run file " + fileName + " failed: " + exception.getMessage());
		}

		return singleSportDetailList;
	}

	/**
	 * driftRate, pressure and pace start at 0, and cadence overwrites driftRate if present.
	 */
	private SportDetail parseRecord(Mesg mesg) {
		SportDetail detail = new SportDetail();
		detail.setDriftRate(0.0);
		detail.setPressure(0.0);
		detail.setPace(0.0);
		for (Field field: mesg.getFields()) {
			if (field.getName().equals("timestamp")) {
				// The fixed offset 631036800 is added to the device timestamp; parseSession adds
				// the same offset.
				detail.setStart_time(field.getLongValue()+631036800L);
			} else if (field.getName().equals("position_lat")) {
				detail.setLatitude(field.getIntegerValue()/1.1930464711111112E07); //semicircles = degrees * (2^31 / 180)
			} else if (field.getName().equals("position_long")) {
				detail.setLongitude(field.getIntegerValue()/1.1930464711111112E07); //semicircles = degrees * (2^31 / 180)
			} else if (field.getName().equals("distance")) {
				// Rounds the value divided by 1000 to two decimals: 12345.6 becomes 1234.56,
				// rounds to 1235, and ends as 12.35.
				detail.setDistance(Math.round(field.getDoubleValue()/10)/100.0);
			} else if (field.getName().equals("calories")) {
				detail.setCalorie(field.getDoubleValue());
			} else if (field.getName().equals("altitude")) {
				detail.setAltitude(field.getDoubleValue());
			} else if (field.getName().equals("speed")) {
				// Multiplies by 3.6 and rounds to two decimals: 2.5 becomes 900, which ends as
				// 9.0.
				detail.setSpeed(Math.round(1.0*3600*field.getDoubleValue()/10)/100.0);
			} else if (field.getName().equals("step_length")) {
			} else if (field.getName().equals("heart_rate")) {
				detail.setHeartrate(field.getIntegerValue());
			} else if (field.getName().equals("cadence")) {
				detail.setDriftRate(field.getIntegerValue());
			} else if (field.getName().equals("temperature")) {
				detail.setTemperature(field.getDoubleValue());
			} else if (field.getName().equals("enhanced_altitude")) {
			} else if (field.getName().equals("enhanced_speed")) {
			}
		}
		return detail;
	}

	private void parseLap(Mesg mesg) {

	}

	/**
	 * Builds and upserts the summary from session fields. totalTimestamp must be read before
	 * total_elapsed_time, because the end time is the start plus the elapsed time. Distance and
	 * speed use the same scaling as parseRecord.
	 */
	private long parseSession(int sportType, Mesg mesg) {
		long totalTimestamp = 0;
		long totalElapsedTime = 0;
		double totalDistance = 0;
		double avgSpeed = 0;
		Sport sport = new Sport();
		for (Field field: mesg.getFields()) {
			if (field.getName().equals("timestamp")) {
			} else if (field.getName().equals("start_time")) {
				totalTimestamp = field.getLongValue()+631036800L;
				sport.setStart_time(totalTimestamp);
			} else if (field.getName().equals("total_elapsed_time")) {
				totalElapsedTime = (long)field.getLongValue()+totalTimestamp;
				sport.setEnd_time(totalElapsedTime);
			} else if (field.getName().equals("total_distance")) {
				totalDistance = field.getDoubleValue();
				sport.setDistance(Math.round(field.getDoubleValue()/10)/100.0);
			} else if (field.getName().equals("total_cycles")) {
				sport.setSteps(field.getIntegerValue());
				// total_cycles and total_strides both set the step count; whichever comes later in
				// the message wins.
				mSteps = field.getIntegerValue();
			} else if (field.getName().equals("total_strides")) {
				sport.setSteps(field.getIntegerValue());
				mSteps = field.getIntegerValue();
			} else if (field.getName().equals("total_calories")) {
				sport.setCalorie(field.getDoubleValue());
			} else if (field.getName().equals("avg_speed")) {
				double speed = Math.round(1.0*3600*field.getDoubleValue()/10)/100.0;
				avgSpeed = speed;
				sport.setAvg_speed(speed);
			} else if (field.getName().equals("total_ascent")) {
			} else if (field.getName().equals("total_descent")) {
			} else if (field.getName().equals("num_laps")) {
			} else if (field.getName().equals("sport")) {
				if (field.getIntegerValue() == 1) {
					sport.setType(0);
				} else if (field.getIntegerValue() == 5) {
					sport.setType(2);
				} else {
					if (field.getIntegerValue() == 2) {
						sport.setType(1);
					}
				}
			} else if (field.getName().equals("avg_heart_rate")) {
				sport.setHeartrate(field.getIntegerValue());
			} else if (field.getName().equals("avg_cadence")) {
				sport.setStride_frequency(field.getIntegerValue());
			} else if (field.getName().equals("avg_running_cadence")) {
				sport.setStride_frequency(field.getIntegerValue());
			} else if (field.getName().equals("avg_step_length")) {
				sport.setStride_length(field.getIntegerValue());
			}
		}
		// Pace is 3600 divided by the average speed: 10.0 gives 360, which becomes 6.00. Without
		// both distance and speed the pace is 0.
		if (totalDistance != 0 && avgSpeed != 0) {
			int secondPerHundred = (int) (60*60*1.0/avgSpeed);
			sport.setAvg_pace(Double.valueOf((secondPerHundred/60)+"."+String.format(Locale.ENGLISH, "%02d", secondPerHundred % 60)));
		} else {
			sport.setAvg_pace(0.0);
		}
		if (mSteps != 0) {
			// Computed only when the session gave no average cadence: 3000 steps over 1800 s is 30
			// minutes, so 100.
			if (sport.getStride_frequency() == 0) {
				sport.setStride_frequency((int) (mSteps / ((totalElapsedTime - totalTimestamp) / 60.0)));
			}
		} else {
			sport.setStride_length(0);
			sport.setStride_frequency(0);
		}
		// The stored type is always the file_id value passed in, and together with start time it
		// is the upsert key.
		sport.setType(sportType);
		long sportId = saveSportEntity(sport); //Save the sport summary data
		return sportId;
	}

	private void parseActivity(Mesg mesg) {

	}

	/**
	 * Decodes a stream of records. Each begins with a header byte: top bits 0xC0 mean absolute
	 * values follow, 00 means deltas follow, and anything else repeats the previous record. The
	 * low six bits flag the groups present: 0x20 time and steps, 0x10 distance, 0x08 position,
	 * 0x04 altitude and pressure, 0x02 speed, 0x01 calorie and heart rate. offset is advanced
	 * before each byte read and once after each record, so it always points at the next header.
	 * Multi-byte values are big-endian.
	 */
	private ArrayList<SportDetail> decompress(byte[] b,String sportType) {
		int offset = 0;
		long timestamp = -1;
		char f=0;
		long cal=0,step=0,altitude=0,dis=0,speed=0,pres=0,heart=0;
		long pos_lat=0,pos_lon=0;
		// -1 means no record yet; afterwards it holds the first timestamp, the base for pace and
		// duration.
		long timestamp_flag = -1;
		long timestamp_pre = 0;
		long pos_lat_pre = 0,pos_lon_pre = 0;
		long altitude_pre=0,speed_pre=0,heart_pre=0;
		long pres_pre=0,cal_pre=0;
		long step_pre=0,dis_pre=0;
		long heart_total = 0;
		int heart_count = 0;
		Sport sport = new Sport();
		ArrayList<SportDetail> sportDetails = new ArrayList<SportDetail>();
		long mSportId = -1;
		while (offset < b.length) {
			// Record header: the two top bits select the encoding, the lower bits flag which fields follow
			byte head = b[offset];
			f = (char) (head & 0xC0);
			if(0xC0 == f){//full
				if(0x20 == (head&0x20)){
					offset++;
					// Four bytes 00 00 01 2C assemble to 300.
					timestamp = (long)(b[offset] & 0xFF)<<24 | 0;
					offset++;
					timestamp |= (long)(b[offset] & 0xFF)<<16;
					offset++;
					timestamp |= (long)(b[offset] & 0xFF)<<8;
					offset++;
					timestamp |= (long)(b[offset] & 0xFF)<<0;
					offset++;
					step = (long)(b[offset] & 0xFF)<<16 | 0;
					offset++;
					step |= (long)(b[offset] & 0xFF)<<8;
					offset++;
					step |= (long)(b[offset] & 0xFF)<<0;
				}else{
					// Without the time flag, the time is the previous one plus 1, and step keeps
					// its previous value.
					timestamp = timestamp_pre + 1;
				}
				if(0x10 == (head&0x10)){
					offset++;
					dis = (long)(b[offset] & 0xFF)<<16 | 0;
					offset++;
					dis |= (long)(b[offset] & 0xFF)<<8;
					offset++;
					dis |= (long)(b[offset] & 0xFF)<<0;
				}
				if(0x08 == (head&0x08)){
					offset++;
					pos_lat = (long)(b[offset] & 0xFF)<<24 | 0;
					offset++;
					pos_lat |= (long)(b[offset] & 0xFF)<<16;
					offset++;
					pos_lat |= (long)(b[offset] & 0xFF)<<8;
					offset++;
					pos_lat |= (long)(b[offset] & 0xFF)<<0;
					offset++;
					pos_lon = (long)(b[offset] & 0xFF)<<24 | 0;
					offset++;
					pos_lon |= (long)(b[offset] & 0xFF)<<16;
					offset++;
					pos_lon |= (long)(b[offset] & 0xFF)<<8;
					offset++;
					pos_lon |= (long)(b[offset] & 0xFF)<<0;
				}
				if(0x04 == (head&0x04)){
					offset++;
					altitude = (long)(b[offset] & 0xFF)<<8 | 0;
					offset++;
					altitude |= (long)(b[offset] & 0xFF)<<0;
					offset++;
					pres = (long)(b[offset] & 0xFF)<<8 | 0;
					offset++;
					pres |= (long)(b[offset] & 0xFF)<<0;
					// Altitude is 16-bit two's complement, so 0xFFFE becomes -2; pressure is not
					// sign-extended.
					if(0x8000 == (altitude&0x8000)){
						altitude |= 0xFFFFFFFFFFFF8000L;
					}
				}
				if(0x02 == (head&0x02)){
					offset++;
					speed = (long)(b[offset] & 0xFF)<<8 | 0;
					offset++;
					speed |= (long)(b[offset] & 0xFF)<<0;
				}
				if(0x01 == (head&0x01)){
					offset++;
					cal = (long)(b[offset] & 0xFF)<<8 | 0;
					offset++;
					cal |= (long)(b[offset] & 0xFF)<<0;
					offset++;
					heart = (long)(b[offset] & 0xFF)<<0 | 0;
				}
			}else if(0x00 == f){//incomplete
				if(0x20 == (head&0x20)){
					offset++;
					long tmp = (b[offset]&0xFF);
					// The high nibble is the time delta and the low nibble the step delta, each
					// 0..15. For example, 0x23 means +2 and +3.
					timestamp = ((tmp&0xF0)>>4) + timestamp_pre;
					step += (tmp&0x0F)>>0;
				}else{
					timestamp = timestamp_pre + 1;
				}
				if(0x10 == (head&0x10)){
					offset++;
					// Java bytes are signed, so this delta ranges from -128 to 127.
					dis += (b[offset]);
				}
				if(0x08 == (head&0x08)){
					offset++;
					// Masked to 0..255 and then sign-extended, so 0xFE gives -2.
					long delta = (b[offset]&0xFF);
					long tmp = b[offset]&0x80;
					if(0x80 == tmp){
						delta |= 0xFFFFFFFFFFFFFF80L;
					}
					pos_lat += delta;
					offset++;
					delta = (b[offset]&0xFF);
					tmp = b[offset]&0x80;
					if(0x80 == tmp){
						delta |= 0xFFFFFFFFFFFFFF80L;
					}
					pos_lon += delta;
				}
				if(0x04 == (head&0x04)){
					offset++;
					// Each nibble is a signed 4-bit delta from -8 to 7: 0xF1 gives altitude -1 and
					// pressure +1.
					long tmp = (b[offset]&0xF0)>>4;
					if(0x08 == (tmp&0x08)){
						tmp |= 0xFFFFFFFFFFFFFFF8L;
					}
					altitude += tmp;
					tmp = (b[offset]&0x0F)>>0;
					if(0x08 == (tmp&0x08)){
						tmp |= 0xFFFFFFFFFFFFFFF8L;
					}
					pres += tmp;
					if(0x8000 == (altitude&0x8000)){
						altitude |= 0xFFFFFFFFFFFF8000L;
					}
				}
				if(0x02 == (head&0x02)){
					offset++;
					long delta = (b[offset]);
					long tmp = (b[offset]&0x80);
					if(0x80 == tmp){
						delta |= 0xFFFFFFFFFFFFFF80L;
					}
					speed += delta;
				}
				if(0x01 == (head&0x01)){
					offset++;
					long tmp = (b[offset]&0xFF);
					// The top two bits are an unsigned calorie delta from 0 to 3; the low six bits
					// are a signed heart delta from -32 to 31. So 0x41 adds 1 to each, and 0x3F
					// adds -1 to heart.
					cal += (tmp>>6)&0x03;
					tmp = (b[offset]&0x3F)>>0;
					if(0x20 == (tmp&0x20)){
						tmp |= 0xFFFFFFFFFFFFFFE0L;
					}
					heart += tmp;
				}
			} else { //no change
				timestamp = timestamp_pre;
				step = step_pre;
				dis = dis_pre;
				cal = cal_pre;
				altitude = altitude_pre;
				pres = pres_pre;
				heart = heart_pre;
				speed = speed_pre;
				pos_lat = pos_lat_pre;
				pos_lon = pos_lon_pre;
			}

			// Stores the current values as the base for the next record's deltas.
			timestamp_pre = timestamp;
			step_pre = step;
			dis_pre = dis;
			cal_pre = cal;
			altitude_pre = altitude;
			pres_pre = pres;
			heart_pre = heart;
			speed_pre = speed;
			pos_lat_pre = pos_lat;
			pos_lon_pre = pos_lon;

			// Position is scaled by 1/1000000, and speed and pressure by 1/100.
			double latitude = pos_lat / 1000000.0;
			double longitude = pos_lon / 1000000.0;
			double alti = altitude;
			double spd = speed / 100.0;
			double pressure = pres / 100.0;
			Timber.d("----> " + mSportId + ", " + timestamp + ", " + step + ", " + dis + ", " + cal + ", " + latitude + ", " + longitude + ", " + alti + ", " + spd + ", " + pressure + ", " + heart);
			// Runs on the first record only, saving the summary with start and end set to that
			// time to obtain the id for every detail. Integer.valueOf throws on non-numeric type
			// text, and the throw reaches saveSport's catch.
			if (timestamp_flag == -1) {
				sport.setType(Integer.valueOf(sportType));
				sport.setStart_time(timestamp);
				sport.setEnd_time(timestamp);
				timestamp_flag = timestamp;
				pos_lat_pre = pos_lat;
				mSportId = saveSportEntity(sport); //Save the sport summary data
			}
			SportDetail sportDetail = new SportDetail();
			sportDetail.setSport_id(mSportId);
			sportDetail.setStart_time(timestamp);
			sportDetail.setSteps((int) step);
			// dis/100 is integer division, so 12345 becomes 123 and then 1.23.
			sportDetail.setDistance(Math.round(dis / 100) / 100.0);
			sportDetail.setCalorie(Math.round(Double.valueOf(cal)) / 10.0);
			sportDetail.setLongitude(longitude);
			sportDetail.setLatitude(latitude);
			sportDetail.setDriftRate(0.0);
			if (dis >= 10) {
				// The pace integer is turned into a "minutes.seconds" double, so 330 seconds
				// becomes 5.30 and 305 seconds 5.05.
				int secondPerHundred = (int) (1000 * (timestamp - timestamp_flag) / (dis / 10));
				sportDetail.setPace(Double.valueOf((secondPerHundred / 60) + "." + String.format(Locale.ENGLISH, "%02d", secondPerHundred % 60)));
			} else {
				sportDetail.setPace(0.0);
			}
			sportDetail.setSpeed(spd);
			sportDetail.setAltitude(alti);
			sportDetail.setPressure(pressure);
			sportDetail.setTemperature(0.0);
			sportDetail.setHeartrate((int) heart);
			// Zero samples are excluded from the average heart rate.
			if (heart != 0) {
				heart_count++;
				heart_total += heart;
			}
			sportDetails.add(sportDetail);

			offset++;
			timestamp_pre = timestamp;
			step_pre = step;
			dis_pre = dis;
		}

		// A second save with the same type and start time, which updates the row inserted at the
		// first record.
		sport.setEnd_time(timestamp);
		sport.setSteps((int) step_pre);
		sport.setDistance(Math.round(dis_pre/100)/100.0);
		sport.setCalorie(Math.round(cal_pre)/10.0);
		saveSportEntity(sport); //Save the sport summary data

		if (dis_pre >= 10 && timestamp != timestamp_flag) {
			// dis 20000 over 600 s gives 7200000/600 = 12000, so the avg_speed is 12.0 and the
			// pace is 300, that is 5.00.
			long second_sec = 60*60*(dis_pre/10)/(timestamp-timestamp_flag);
			int secondPerHundred = (int)(1000*(timestamp-timestamp_flag)/(dis_pre/10));
			sport.setAvg_pace(Double.valueOf((secondPerHundred/60)+"."+String.format(Locale.ENGLISH, "%02d", secondPerHundred % 60)));
			sport.setAvg_speed(Math.round(Math.round(second_sec * 100)/100.0/1000*100)/100.0);
		} else {
			sport.setAvg_pace(0.0);
			sport.setAvg_speed(0.0);
		}
		// The duration is converted to fractional minutes before dividing.
		if (step_pre != 0) {
			sport.setStride_frequency((int)(step_pre/((timestamp-timestamp_flag)/60.0)));
			// dis 20000 with 1000 steps gives 200.
			sport.setStride_length((int)(dis_pre*10/step_pre));
		} else {
			sport.setStride_frequency(0);
			sport.setStride_length(0);
		}
		if (heart_total != 0 && heart_count != 0) {
			sport.setHeartrate((int) (heart_total/heart_count));
		} else {
			sport.setHeartrate(0);
		}
		// A third save, which writes the pace, stride and heart values computed after the previous
		// save.
		saveSportEntity(sport); //Save the sport summary data

		return sportDetails;
	}

	@Override
	public void deleteSport(long id) {
		// Deletes only the Sport row by primary key; this method touches no SportDetail rows.
		mDao.deleteByKey(id);
	}

	@Override
	public void deleteAll() {
		super.deleteAll();
	}

	@Override
	protected SportDao getDao(){
		return mDaoSession.getSportDao();
	}
}
