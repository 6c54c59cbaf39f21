/*
 * Picks one MyTable query by mode, reads each returned row, reshapes its url into a name and turns
 * the rows into GalleryItems in cursor order. Modes 1 and 4 shuffle with SQL random(), mode 1
 * capping at 300 rows; 3 selects main = 3; 11 to 19 select result equal to mode minus 10; any
 * other value selects main = 2. Per row, name, date and cr go into three parallel lists with one
 * shared index, which the final loop zips into items.
 */
package com.welrazo.blackpink;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ModeFilterLoader {
	//文字列の反転
	public static String reverseString(String strObj){
		StringBuffer sb = new StringBuffer(strObj);
		return sb.reverse().toString();
	}
	
	public static List<GalleryItem> loadByMode(Context context, String date, int mode) {
		final ArrayList<GalleryItem> dates = new ArrayList<GalleryItem>();
		
		//DBパス
		String LocalDbPath = new DbPaths().getLocalDbPath();
		
		//DB読み込み
		SQLiteDatabase db = SQLiteDatabase.openDatabase(LocalDbPath , null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
		//カーソル
		Cursor cursor;
		// Each test is an equality on mode, so branch order does not matter; a mode such as 0, 2
		// or 20 lands in the final else.
		if (mode == 1) {
			//ランダム選択
			cursor = db.rawQuery("SELECT * FROM MyTable order by random() LIMIT 300;", new String[]{});
		} else if (mode == 3) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE main = 3;", new String[]{});
		} else if (mode == 4) {
			// 月日を取得するためのフォーマットを作成
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyMMdd");
			// Calendar.getInstance uses the default time zone, and add rolls across year ends, so
			// two months back from a January day lands in the previous November.
			Calendar cal = Calendar.getInstance();
			//-y 年、-m 月、-d日
			cal.add(Calendar.MONTH, -2);
			//4割はすべて、6割は2か月以内のもの
			if(new Random().nextInt(10) < 4){
				// nextInt(10) yields 0 to 9, so values 0 to 3 take this unfiltered branch: 4
				// chances in 10.
				cursor = db.rawQuery("SELECT * FROM MyTable WHERE flag = 0 order by random();", new String[]{});
			}else{
				// The yyMMdd cutoff is pasted into the SQL as a bare six-digit literal, so date is
				// compared with that number, not with a quoted string.
				cursor = db.rawQuery("SELECT * FROM MyTable WHERE flag = 0 AND date>" + simpleDate.format(cal.getTime()) + " order by random();", new String[]{});
			}
		} else if (mode == 11) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 1;", new String[]{});
		} else if (mode == 12) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 2;", new String[]{});
		} else if (mode == 13) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 3;", new String[]{});
		} else if (mode == 14) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 4;", new String[]{});
		} else if (mode == 15) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 5;", new String[]{});
		} else if (mode == 16) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 6;", new String[]{});
		} else if (mode == 17) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 7;", new String[]{});
		} else if (mode == 18) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 8;", new String[]{});
		} else if (mode == 19) {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE result = 9;", new String[]{});
		} else {
			cursor = db.rawQuery("SELECT * FROM MyTable WHERE main = 2;", new String[]{});
		}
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
			// Each url needs at least 16 characters or substring throws; only characters 1 to 15
			// survive the reshaping.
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
		
		// Guarded because do-while runs once before testing, and index 0 of an empty array would
		// throw.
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
