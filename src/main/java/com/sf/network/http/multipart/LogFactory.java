package com.sf.network.http.multipart;

import org.apache.commons.logging.Log;

/**
 * Factory that hands out a fake logger.
 */
@SuppressWarnings("deprecation")
public class LogFactory {

    /**
     * Static for the mock factory.
     * @param clazz the class that is logging
     * @return the logger
     */
    public static Log getLog(@SuppressWarnings("rawtypes") Class clazz) {
        // Logs under the class name, so both overloads give the same kind of logger.
        return getLog(clazz.getName());
    }

    /**
     * Static for the mock factory.
     * @param name the name of the log that is being created.
     * @return the logger
     *
     */
    public static Log getLog(String name) {
        // The name is ignored; every call returns a new LogFaker.
        return new LogFaker();
    }


}
