/*
 * Reads every MyTable row whose date column equals the given date, bound as a query argument, and
 * turns each row into a GalleryItem. Per row the url is reshaped into a name, and name, date and
 * cr go into three parallel lists that share one index, so item i comes from row i. The database
 * is opened read-only and closed before the items are built.
 */
package com.welrazo.blackpink;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DateFilterLoader{
	//文字列の反転
	public static String reverseString(String strObj){
		StringBuffer sb = new StringBuffer(strObj);
		return sb.reverse().toString();
	}
	
	public static List<GalleryItem> loadByDate(Context context, String date) {
		final ArrayList<GalleryItem> dates = new ArrayList<GalleryItem>();
		
		//DBパス
		String LocalDbPath = new DbPaths().getLocalDbPath();
		
		//DB読み込み
		SQLiteDatabase db = SQLiteDatabase.openDatabase(LocalDbPath , null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		//カーソル(日付指定)
		Cursor cursor = db.rawQuery("SELECT * FROM MyTable where date=?", new String[]{date});
		String url = "";
		String rowDate = "";
		ArrayList<String> nameres = new ArrayList<String>();
		ArrayList<String> dateres = new ArrayList<String>();
		ArrayList<String> crres = new ArrayList<String>();
		while(cursor.moveToNext()){
			//URL取得
			url = cursor.getString(cursor.getColumnIndex("url"));
			//16文字目がK/Jなら先頭にD/Cを付け、残りを反転
			String name2 = url.substring( 15, 16 );
			// url needs at least 16 characters or substring throws; the first character and
			// anything past the sixteenth are dropped, e.g. "xabcdefghijklmnK" gives
			// "Dnmlkjihgfedcba".
			if ( name2.equals("K") ) {
				url = "D" + reverseString( url.substring( 1, 15 ));
			} else if ( name2.equals("J") ) {
				url = "C" + reverseString( url.substring( 1, 15 ));
			} else {
				url = reverseString( url.substring( 1, 16 ));
			}
			nameres.add(url);
			rowDate = cursor.getString(cursor.getColumnIndex("date"));
			dateres.add(rowDate);
			String cr = cursor.getString(cursor.getColumnIndex("cr"));
			//ArrayList格納
			crres.add(cr);
		}
		cursor.close();
		db.close();
		
		String[] nameresArray = new String[nameres.size()];
		String[] dateresArray = new String[dateres.size()];
		String[] crresArray = new String[crres.size()];
		nameresArray = nameres.toArray(nameresArray);
		dateresArray = dateres.toArray(dateresArray);
		crresArray = crres.toArray(crresArray);
		
		// The guard is needed because do-while runs its body once before testing, and index 0 of
		// an empty array would throw.
		if (nameresArray.length!=0) {
			int index = 0;
			
			//ArrayListにアイテムを追加
			do {
				dates.add(new GalleryItem(nameresArray[index], dateresArray[index], crresArray[index]));
				index++;
			} while (nameresArray.length > (index));
		}
		return dates;
	}
}
