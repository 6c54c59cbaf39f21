package com.welrazo.blackpink;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DateGroupLoader {

	//文字列の反転
	public static String reverseString(String strObj){
		StringBuffer sb = new StringBuffer(strObj);
		return sb.reverse().toString();
	}

	public static List<GalleryItem> loadGroups(Context context) {
		final ArrayList<GalleryItem> dates = new ArrayList<GalleryItem>();

		//DB読み込み
		String LocalDbPath = new DbPaths().getLocalDbPath();
		// The database is opened read-only for this one call and is closed before the method
		// returns.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(LocalDbPath , null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		//カーソル(取得合)
		Cursor groupCursor = db.rawQuery("select * from MyTable group by date ORDER BY DATE DESC", new String[]{});
		String name = "";
		String date = "";
		ArrayList<String> nameres = new ArrayList<String>();
		ArrayList<String> dateres = new ArrayList<String>();
		ArrayList<String> crres = new ArrayList<String>();
		while (groupCursor.moveToNext()) {
			//URL取得
			name = groupCursor.getString(groupCursor.getColumnIndex("url"));
			//16文字目がK/Jなら先頭にD/Cを付け、残りを反転
			String name2 = name.substring( 15, 16 );
			if ( name2.equals("K") ) {
				name = "D" + reverseString( name.substring( 1, 15 ));
			} else if ( name2.equals("J") ) {
				name = "C" + reverseString( name.substring( 1, 15 ));
			} else {
				name = reverseString( name.substring( 1, 16 ));
			}
			nameres.add(name);
			//年月取得
			date = groupCursor.getString(groupCursor.getColumnIndex("date"));
			// Each group row adds one entry to nameres and one to crres. dateres is built by the
			// second query, which sorts its dates the same way so that the lists line up.
			String cr = groupCursor.getString(groupCursor.getColumnIndex("cr"));
			//ArrayList格納
			crres.add(cr);
		}
		groupCursor.close();

		//カーソル(件数のみ)
		Cursor dateCursor = db.rawQuery("SELECT date FROM MyTable ORDER BY DATE DESC",  new String[]{});
		String date_tmp = "";
		int seq = 1;
		while(dateCursor.moveToNext()){
			//日付取得
			date = dateCursor.getString(dateCursor.getColumnIndex("date"));
			//前の値と一致
			if(date_tmp.equals(date)){
				seq = seq + 1;
				//前の値と不一致＆最初のループ
			}else if (date_tmp.equals("")) {
				seq = 1;
				//前の値と不一致【2回目以降】
			}else{
				//ArrayList格納
				dateres.add(date_tmp + " (" + seq + ")");
				seq = 1;
			}
			date_tmp = date;
		}
		//日付を入力
		dateres.add(date_tmp + " (" + seq + ")");
		dateCursor.close();
		db.close();

		String[] nameresArray = new String[nameres.size()];
		String[] crresArray = new String[crres.size()];
		String[] dateresArray = new String[dateres.size()];
		nameresArray = nameres.toArray(nameresArray);
		dateresArray = dateres.toArray(dateresArray);
		crresArray = crres.toArray(crresArray);

		if (nameresArray.length!=0) {
			int index = 0;

			//ArrayListにアイテムを追加
			do {
				// dateresArray is indexed by the same counter as nameresArray: one date run per group.
				dates.add(new GalleryItem(nameresArray[index], dateresArray[index], crresArray[index]));
				index++;
			} while (nameresArray.length > (index));
		}

		return dates;
	}
}
