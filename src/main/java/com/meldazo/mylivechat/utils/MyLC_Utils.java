/*
 * Static helpers shared across a chat app: fetching and parsing JSON over HTTP, reading typed
 * values out of Firebase-style maps with fallbacks, deriving and applying AES keys from two
 * passwords, formatting dates for message lists, and rendering a PDF's first page as a bitmap.
 * Methods that need a Context read it from MySystem.context, so that field must be set before
 * getString, getFileDataSize, getAvailableWritingDirectory or getThumbnail run. Map readers never
 * throw on a missing key or wrong type; they return a default instead. The encrypt and decrypt
 * pair derive key and IV the same way, so text encrypted with two passwords decrypts with the same
 * two.
 */
package com.meldazo.mylivechat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;

import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ServerValue;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLC_Utils {
	/**
	 * Reads the whole response body with a GET, connect timeout 15 s and read timeout 10 s, and
	 * parses it as one JSON object; an HTTP error status makes getInputStream throw IOException,
	 * and a body that is not an object throws JSONException.
	 */
	public static JSONObject getJSONObjectFromURL(String urlString) throws IOException, JSONException {
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod("GET");
		urlConnection.setReadTimeout(10000 /* milliseconds */ );
		urlConnection.setConnectTimeout(15000 /* milliseconds */ );
		urlConnection.setDoOutput(false);
		urlConnection.connect();

		BufferedReader br = null;

		String line;

		StringBuilder sb=new StringBuilder();

		try {
			br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

			while((line=br.readLine())!=null){

				sb.append(line+"\n");

			}
		} finally {
			if (br != null)
				br.close();
			urlConnection.disconnect();
		}

		String jsonString = sb.toString();
		System.out.println("JSON: " + jsonString);
		return new JSONObject(jsonString);
	}
	public static Map<String, Object> getMapFromSnapshot(DataSnapshot snapshot){
		// Passes a null value through as null; a node whose value is not a HashMap throws
		// ClassCastException here.
		Map<String, Object> entry = (HashMap<String, Object>) snapshot.getValue();
		return entry;
	}
	public static String getString(int resourceId) {
		Context context = MySystem.context;
		return context.getString(resourceId);
	}
	public static String getFileDataSize(String filePath){
		Context context = MySystem.context;
		File file = new File(filePath);
		// A missing file has length 0, so it is shown as a zero size rather than failing.
		String dataSize = Formatter.formatShortFileSize(context, file.length());
		return dataSize;
	}
	public static Map getServerTimestamp(){
		// A placeholder map that the Firebase server replaces with its own clock when the value is
		// written.
		return ServerValue.TIMESTAMP;
	}
	/**
	 * Key is the first 32 hex characters of SHA-256(password1) and IV the first 16 of
	 * SHA-256(password2), giving 32 and 16 UTF-8 bytes; the plain text is encrypted and returned
	 * as Base64, or "" if any step throws.
	 */
	public static String AES256Encrypt(String sPassPhrase, String sPassword1, String sPassword2){
		String resultEncrypt = "";
		try
		{
			sPassword1 = sha256HashFor(sPassword1);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try
		{
			sPassword2 = sha256HashFor(sPassword2);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		final String sKey = sPassword1.substring(0, 32);
		final String sIV = sPassword2.substring(0, 16);

		byte[] buffer = new byte[0];
		byte[] bufferKey = new byte[0];
		byte[] bufferIV = new byte[0];
		try {
			buffer = sPassPhrase.getBytes("UTF-8");
			bufferKey = sKey.getBytes("UTF-8");
			bufferIV = sIV.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			byte[] result = AES256Cipher.encrypt(bufferIV, bufferKey, buffer);
			// Base64.DEFAULT inserts line breaks, which Base64.decode in AES256Decrypt accepts.
			resultEncrypt = Base64.encodeToString(result, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultEncrypt;
	}
	/**
	 * Mirrors AES256Encrypt: same key and IV derivation, but the input is Base64-decoded first and
	 * the result is read back as UTF-8; returns "" when decoding or decryption fails.
	 */
	public static String AES256Decrypt(String sPassPhrase, String sPassword1, String sPassword2){
		String resultDecrypt = "";
		try
		{
			sPassword1 = sha256HashFor(sPassword1);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try
		{
			sPassword2 = sha256HashFor(sPassword2);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		final String sKey = sPassword1.substring(0, 32);
		final String sIV = sPassword2.substring(0, 16);

		byte[] buffer = new byte[0];
		byte[] bufferKey = new byte[0];
		byte[] bufferIV = new byte[0];
		try {
			buffer = Base64.decode(sPassPhrase, Base64.DEFAULT);
			bufferKey = sKey.getBytes("UTF-8");
			bufferIV = sIV.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			byte[] result = AES256Cipher.decrypt(bufferIV, bufferKey, buffer);
			resultDecrypt = new String(result, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultDecrypt;
	}
	public static String sha256HashFor(String input) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(input.getBytes());
		// Always yields 64 lowercase hex characters, since bin2hex pads to twice the byte count.
		return bin2hex(digest.digest());
	}
	private static String bin2hex(byte[] data) {
		// BigInteger drops leading zero bytes, so the width padding restores them: a 32-byte
		// digest starting 0x0a formats with "%064x" and keeps its leading "0a".
		return String.format("%0" + (data.length*2) + "x", new BigInteger(1, data));
	}
	/**
	 * Whitespace-only text counts as empty, so "  " returns true.
	 */
	public static boolean isStringEmptyOrNull(String text) {
		if(text == null)
			return true;
		if (text.trim().length() > 0)
			return false;
		return true;
	}
	/**
	 * Returns "" for a missing key, a null value or a non-String value, whose ClassCastException
	 * is swallowed and leaves the initial "".
	 */
	public static String getMapString(Map map, String key){
		String result = "";
		if(map.containsKey(key)){
			try{
				result = (String) map.get(key);
			}
			catch (Exception e){}
		}
		if(result == null)
			result = "";
		return result;
	}
	public static String getMapString_NotEmpty(Map map, String key, String custom_NotEmpty){
		String result = "";
		if(map.containsKey(key)){
			try{
				result = (String) map.get(key);
			}
			catch (Exception e){}
		}
		if(result == null)
			result = "";
		// Applied after the null check, so a blank string also falls back to the caller's default.
		if(MyLC_Utils.isStringEmptyOrNull(result))
			result = custom_NotEmpty;
		return result;
	}
	/**
	 * Accepts Long or Integer values: an Integer 5 fails the Long cast, leaves typeLoaded true,
	 * and is widened to 5L; any other type, such as a Double, yields 0.
	 */
	public static long getMapNumber(Map map, String key){
		Long result = new Long(0);
		if(map.containsKey(key)){
			boolean typeLoaded = true;
			try{
				result = (Long) map.get(key);
				// Reached only when the Long cast succeeded, including a null value, which the
				// null check below turns into 0.
				typeLoaded = false;
			}
			catch (Exception e){}
			if(typeLoaded){
				try{
					Integer intResult = (Integer) map.get(key);
					result = new Long((int)intResult);
				}
				catch (Exception e){
					result = new Long(0);
				}
			}
		}
		if(result == null)
			result = new Long(0);
		return result;
	}
	/**
	 * Same Long/Integer reading as getMapNumber, then a result of 0, whether stored, missing or of
	 * another type, is replaced by the default; for example a Double under the key returns
	 * custom_NotEmpty.
	 */
	public static long getMapNumberNot0(Map map, String key, long custom_NotEmpty){
		Long result = new Long(0);
		if(map.containsKey(key)) {
			boolean typeLoaded = true;
			try{
				result = (Long) map.get(key);
				typeLoaded = false;
			}
			catch (Exception e){}
			if(typeLoaded){
				try{
					Integer intResult = (Integer) map.get(key);
					result = new Long((int)intResult);
				}
				catch (Exception e){
					result = new Long(0);
				}
			}
		}
		if(result == null)
			result = new Long(0);
		if(result == 0)
			result = custom_NotEmpty;
		return result;
	}
	/**
	 * A missing key, null or non-Boolean value all give false.
	 */
	public static Boolean getMapBoolean(Map map, String key){
		Boolean result = false;
		if(map.containsKey(key)){
			try{
				result = (Boolean) map.get(key);
			}
			catch (Exception e){
				result = false;
			}
		}
		if(result == null)
			result = false;
		return result;
	}
	/**
	 * Returns the value only when it is a Date instance; anything else or a missing key gives
	 * null.
	 */
	public static java.util.Date getMapDate(Map map, String key){
		java.util.Date result = null;
		if(map.containsKey(key)){
			try{
				result = (java.util.Date) map.get(key);
			}
			catch (Exception e){
				result = null;
			}
		}
		if(result == null)
			result = null;
		return result;
	}
	public static String getCurrentTimestampString(){
		return System.currentTimeMillis() + "";
	}
	public static long getCurrentTimestampNumber(){
		return System.currentTimeMillis();
	}
	public static Date getDateFromTimestamp(long timestamp){
		Date date = new Date(timestamp);
		return date;
	}
	/**
	 * Picks a format by age: time only for entries up to 44,400 s old or from earlier today,
	 * "HH:mm MMM d" for older entries this year, and the full date otherwise.
	 */
	public static String timeFromNowToString(Date dateDB){
		String result = "";
		Date now = new Date();

		double nowMillis = System.currentTimeMillis();
		double dateDBMillis = dateDB.getTime();
		double delivedVSNow = nowMillis - dateDBMillis;

		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date todayMidnightDate = cal.getTime();
		// Milliseconds elapsed since local midnight; an entry older than this falls before today.
		double todayMidnight = nowMillis - todayMidnightDate.getTime();

		// Under about 12h, in milliseconds
		if(delivedVSNow <= 44400.0 * 1000){
			result = MyLC_Utils.minutesHours(dateDB);
		}else if(delivedVSNow <= 86400.0 * 1000 && delivedVSNow < todayMidnight){
			result = MyLC_Utils.minutesHours(dateDB);
		}else if(MyLC_Utils.isSameYear(dateDB, now) == true){
			result = MyLC_Utils.hourDayMonth(dateDB);
		}else if(MyLC_Utils.isSameYear(dateDB, now) == false){
			result = MyLC_Utils.hourDayMonthYear(dateDB);
		}

		return result + "";
	}
	/**
	 * Month is Calendar's zero-based month; the time is fixed at 12:00:00.000 so calls with the
	 * same day return equal Dates.
	 */
	public static Date getDate(int year, int month, int date){
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, date);

		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}
	public static void logCurrentMethod(String method){
		Date curDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String dateString = format.format(curDate);
		// Pieces are joined without separators, giving a message like a newline, then
		// "10:15:02thread:XXXmethod:name".
		String logMsg = "\n" + dateString;
		logMsg += "thread:XXX";
		logMsg += "method:" + method;
		Log.d("REUMALIVE", logMsg);
	}
	public static String minutesHours(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(date);
	}
	public static String dayMonthYear(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");
		return formatter.format(date);
	}
	public static String hourDayMonth(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MMM d");
		return formatter.format(date);
	}
	public static String hourDayMonthYear(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd/MM/yy");
		return formatter.format(date);
	}
	public static String dayMinutesHours(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, HH:mm");
		return formatter.format(date);
	}
	public static String dayLongMinutesHours(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM, HH:mm");
		return formatter.format(date);
	}
	/**
	 * Convert a JSON object to a Map object.
	 */
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> retMap = new HashMap<String, Object>();

		// Returns an empty map for JSONObject.NULL instead of recursing into it.
		if(json != JSONObject.NULL) {
			retMap = toMap(json);
		}
		return retMap;
	}

	/**
	 * Convert a JSON object to a Map object.
	 */
	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();

		Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);

			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Convert a JSON array to a List object.
	 */
	private static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();

		for(int i = 0; i < array.length(); i++) {
			Object value = array.get(i);

			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}
	/**
	 * Compares year and day of year in the default time zone; a null date gives false.
	 */
	public static boolean isSameDay(java.util.Date date1, java.util.Date date2) {
		if (date1 == null) return false;
		if (date2 == null) return false;

		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(date1);
		calendar2.setTime(date2);

		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
				calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}
	public static boolean isSameYear(java.util.Date date1, java.util.Date date2) {
		if (date1 == null) return false;
		if (date2 == null) return false;

		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(date1);
		calendar2.setTime(date2);


		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
	}
	public static File getAvailableWritingDirectory(String directoryName) {
		Context context = MySystem.context;
		try {
			Boolean isExternalStorageWritable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			// Uses the shared external storage root only when it is mounted and emulated,
			// otherwise the app's private files directory.
			File filesDir = isExternalStorageWritable && Environment.isExternalStorageEmulated() ? Environment.getExternalStorageDirectory() :  context.getFilesDir();
			File outDir = new File(filesDir.getAbsolutePath() + "/" + directoryName + "/");
			// mkdirs also creates missing parents; its result is not checked, so the returned
			// directory may not exist if creation failed.
			if (!outDir.exists())
				outDir.mkdirs();
			return outDir;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	public static long setCorrectValue_Number_Not0(long valueLoad, long valueDefault) {
		if (valueLoad != 0)
			return valueLoad;
		return valueDefault;
	}
	public static String fixFileName(String filename) {
		if (StringUtils.isBlank(filename)) {
			return "";
		}
		// Keeps letters, digits, dot, slash and hyphen and turns everything else into underscores:
		// "my file(1).pdf" becomes "my_file_1_.pdf".
		return filename.replaceAll("[^a-zA-Z0-9./-]", "_");
	}
	public static String getDefaultLanguage() {
		return "";
	}
	/**
	 * Null returns "", otherwise the lowercased text with surrounding whitespace removed.
	 */
	public static String trimLowerString(String string) {
		String newString = "";
		try {
			if (string == null)
				return "";
			newString = string.toLowerCase().trim();
		} catch (Exception e) {
			e.printStackTrace();
			newString = string;
		}
		return newString;
	}
	/**
	 * Renders the first PDF page at its size in points, one pixel per point, into an RGB_565
	 * bitmap; returns null if the file cannot be opened, and the bitmap as far as it got, possibly
	 * null, if Pdfium throws IOException.
	 */
	public static Bitmap getThumbnail(String filePath) {
		File file = new File(filePath);
		ParcelFileDescriptor fileDescriptor = null;
		try {
			fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		PdfiumCore pdfiumCore = new PdfiumCore(MySystem.context);
		Bitmap bitmap = null;
		try {
			PdfDocument pdfDocument = pdfiumCore.newDocument(fileDescriptor);
			int width;
			int height;
			// Page 0 is opened before its size is read and it is rendered, since those calls act
			// on an opened page.
			pdfiumCore.openPage(pdfDocument, 0);
			width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
			height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height);
			pdfiumCore.closeDocument(pdfDocument); // important!
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
