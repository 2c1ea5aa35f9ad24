/*
 * Offers static log calls by level (i, e, w, d), each with a message and an optional Throwable;
 * every body is empty, so a call produces no output.
 */
package ru.torteza.pay.app;

public class Logger {

	private static final String LOGGER_ID = "slat";
	
	private Logger(){}
	
	public static void i(String msg){
	}
	
	public static void i(String msg, Throwable ex){
	}
	
	public static void e(String msg){		
	}
	
	public static void e(String msg, Throwable ex){		
	}
	
	public static void w(String msg){
	}
	
	public static void w(String msg, Throwable ex){
	}
	
	public static void d(String msg){
	}
	
	public static void d(String msg, Throwable ex){
	}
}
