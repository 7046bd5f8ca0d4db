package com.bravalix.driving_school.helper;

/*
 * URL class is responsible for store server IP Address
 * 
 */
public class URL {

	// Server URL
	public static String ip="server.example";
	/**
	 * Unlike ip, this ends with '/', so image paths are appended directly.
	 */
	public static String ip_images="server.example/";


	
}
