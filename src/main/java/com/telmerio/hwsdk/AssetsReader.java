/*
 * Loads a JSON file from the app's assets by opening it, joining its lines into one string and
 * parsing that string; returns null if opening, reading or parsing throws.
 */
package com.telmerio.hwsdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class AssetsReader {

	public static JSONObject readJson(Context context, String filename) {
		try (InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(filename));
				BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			String result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;

			return new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so callers must handle a null result.
		return null;
	}
}
