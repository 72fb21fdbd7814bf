/*
 * Persists fallback hosts through FilePropertiesUtil, with both keys and values Base64-encoded. A
 * host list is first written as a JSON array string and then encoded; getHosts decodes that string
 * and parses it back. A single host is stored as a plain encoded string. init must run first to
 * pass the context to FilePropertiesUtil. Any failure is printed and reported as null.
 */
package com.sf.network.http.fallback;

import android.content.Context;

import com.squareup.okhttp.internal.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FallbackDaoImpl implements FallbackDao {
    @Override
    public void save(String key, List<String> hosts) {
        try {
            if (hosts == null || hosts.size() == 0) {//empty hosts would not be saved;
                return;
            }

            String value = new JSONArray(hosts).toString();
            FilePropertiesUtil.getInstance().setProperties(enCode(key), enCode(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or blank input encodes to the empty string. All blank keys therefore share one slot,
     * and saving a null host stores an empty value. getBytes uses the platform default charset.
     */
    private String enCode(String keyValue) {
        if(keyValue != null && !keyValue.trim().equals("")){
            return Base64.encode(keyValue.getBytes());
        }
        return "";
    }

    @Override
    public void save(String key, String host) {
        try {
            FilePropertiesUtil.getInstance().setProperties(enCode(key), enCode(host));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getHost(String key) {
        try {
            Object object = FilePropertiesUtil.getInstance().getProperties().get(enCode(key));
            if (object == null) {
                return null;
            }
            String result = object.toString();
            // An empty stored value is what enCode writes for a null or blank host, so it is
            // reported as "no host".
            if(result.trim().equals("")){
                return null;
            }
            return deCode(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<String> getHosts(String key) {
        try {
            Object object = FilePropertiesUtil.getInstance().getProperties().get(enCode(key));
            if (object == null) {
                return null;
            }
            // If an empty value was stored under this key, it decodes to "". new JSONArray("")
            // then throws, and the catch returns null.
            String result = deCode(object.toString());
            JSONArray jsonArray = new JSONArray(result);
            // An empty array comes back as null rather than an empty list, which matches save,
            // since save never writes empty lists.
            if (jsonArray.length() == 0) {
                return null;
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                list.add(jsonArray.getString(i));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String deCode(String value) {

        return new String(Base64.decode(value.getBytes()));
    }

    public void init(Context context) {
        FilePropertiesUtil.getInstance().init(context);
    }
}
