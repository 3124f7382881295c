/*
 * Reads the device address book, caches it in a contacts table of the shared app database, and
 * searches that cache by phone-number prefix. Static methods do the work: findContacts queries
 * ContactsContract, saveContacts rebuilds the table, findContactsByCond queries it and getPhoto
 * loads a contact image. The singleton's loadAndSaveContacts and queryContacts run these on the
 * file thread, store the results in mContactsList or mContactsSearchList, then post an EventBus
 * Message (what 3019 or 3020) so listeners can fetch them through getContactsList or
 * getSearchList. Those getters return null until the matching task has first finished.
 */
package com.quanetor.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.provider.ContactsContract;

import com.quanetor.shanzai.R;
import com.dallenia.fozhu.manager.CommonDatabaseHelper;
import com.dallenia.fozhu.manager.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录
 */

public class DBContactsHelper {
    //联系人通讯录
    public List<ContactsInfo> mContactsList;
    //联系人通讯录搜索结果
    public List<ContactsInfo> mContactsSearchList;


    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    protected static DBContactsHelper helper = null;


    /**
     * Every call goes through CommonDatabaseHelper's shared instance; the methods below close the
     * database they get back when they finish.
     */
    public static SQLiteDatabase getSQLiteDb() {
        return CommonDatabaseHelper.getInstance().getWritableDatabase();
    }


    /**
     * 单例模式
     */
    public static synchronized DBContactsHelper getInstance() {
        if (helper == null) {
            helper = new DBContactsHelper();
        }
        return helper;
    }

    /**
     * 按手机号前缀查询通讯录
     */
    public static List<ContactsInfo> findContactsByCond(Context context, String find) {
        List<ContactsInfo> list = new ArrayList<>();

        SQLiteDatabase myDb = getSQLiteDb();

        String sql = "select * from contacts where phone like ? order by _id";
        // The prefix is bound as a parameter with % appended, so "138" matches phone values
        // starting with 138, returned in _id order.
        Cursor cursor = myDb.rawQuery(sql, new String[]{find + "%"});
        while (cursor.moveToNext()) {
            ContactsInfo info = new ContactsInfo();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            info.setName(name);
            String phoneNum = cursor.getString(cursor.getColumnIndex("phone"));
            info.setPhoneNum(phoneNum);
            String photoId = cursor.getString(cursor.getColumnIndex("photo"));
            info.setPhotoId(photoId);

            list.add(info);
        }
        cursor.close();
        myDb.close();

        return list;
    }

    /**
     * 缓存通讯录
     */
    public static void saveContacts(Context context, List<ContactsInfo> list) {
        SQLiteDatabase myDB = getSQLiteDb();
        // The drop, the create and every insert share one transaction, so the cache is replaced as
        // a whole; if any step throws, endTransaction rolls back because setTransactionSuccessful
        // was never reached.
        myDB.beginTransaction(); //开始事务
        try {
            String sql = "drop table if exists contacts";
            myDB.execSQL(sql);

            //建表
            sql = "create table contacts(_id integer not null primary key autoincrement, "
                    + "name varchar(50), name_alias varchar(10), phone varchar(30), type varchar(50),photo varchar(50))";
            myDB.execSQL(sql);

            // String.valueOf stores a null field as the text "null"; name_alias holds
            // SaleUtil.getPinYinFirstAlphabet of the name.
            for (ContactsInfo info : list) {
                String sql2 = "insert into contacts(name,name_alias,phone,type,photo) values(?,?,?,?,?)";
                myDB.execSQL(sql2, new Object[]{
                        String.valueOf(info.getName()), String.valueOf(SaleUtil.getPinYinFirstAlphabet(info.getName()))
                        , String.valueOf(info.getPhoneNum()), String.valueOf(info.getPhotoId()), String.valueOf(info.getPhotoId())});
            }
            myDB.setTransactionSuccessful();
        } finally {
            myDB.endTransaction(); //事务提交
            myDB.close();
        }
    }


    /**
     * 查询本地通讯录，并按中文姓名升序排序
     */
    public static List<ContactsInfo> findContacts(Context context) {
        List<ContactsInfo> listContacts = new ArrayList<>();

        ContentResolver cResolver = context.getContentResolver();
        // Sorted by display name with the LOCALIZED collation, and the returned list keeps that
        // order.
        Cursor cursor = cResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        while (cursor.moveToNext()) {
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            String photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));

            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // One phone query per contact: a contact with two numbers adds two entries sharing
            // name and photo id, and one with no number adds nothing.
            Cursor phones = cResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "contact_id = " + contactId, null, null);
            while (phones.moveToNext()) {
                ContactsInfo info = new ContactsInfo();
                info.setName(displayName);
                info.setPhotoId(photoId);
                info.setPhoneNum(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                listContacts.add(info);
            }
            phones.close();
        }
        cursor.close();

        return listContacts;
    }

    /**
     * 获取头像
     */
    public static Bitmap getPhoto(Context context, String photoId) {
        // The default head image is decoded first and is returned when photoId is null or empty,
        // no data row matches, or that row's DATA15 blob is null.
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_contacts_head);
        if (photoId != null &&
                !"".equals(photoId)) {
            String[] projection = new String[]{ContactsContract.Data.DATA15};
            String selection = ContactsContract.Data._ID + " = ?";
            Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    projection,
                    selection,
                    new String[]{photoId},
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // DATA15 of the data row whose _ID equals the contact's PHOTO_ID holds the
                    // photo bytes.
                    byte[] mContactPhoto = cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15));
                    if (mContactPhoto != null) {
                        photo = BitmapFactory.decodeByteArray(mContactPhoto, 0, mContactPhoto.length);
                    }
                }
                cursor.close();
            }
        }
        return photo;
    }

    /**
     * 联系人
     */
    public static class ContactsInfo {
        String name;
        String phoneNum;
        String photoId;

        public ContactsInfo() {

        }

        public ContactsInfo(String name, String phoneNum, String photoId) {
            this.name = name;
            this.phoneNum = phoneNum;
            this.photoId = photoId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }
    }

    public void loadAndSaveContacts(final Context context){
        // Runs on the file thread; the list is assigned before saveContacts, so getContactsList
        // can return it while the cache is still being written.
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                mContactsList = findContacts(context);
                saveContacts(context, mContactsList);

                Message msg = Message.obtain();
                // 3019 tells listeners the full load and cache are done and getContactsList holds
                // the result.
                msg.what = 3019;
                EventBus.getDefault().post(msg);
            }
        });
    }

    /**
     * 获取通讯录列表
     */
    public List<ContactsInfo> getContactsList() {
        return mContactsList;
    }

    public void queryContacts(final Context context, final String condition){
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                mContactsSearchList = findContactsByCond(context, condition);

                Message msg = Message.obtain();
                // 3020 tells listeners getSearchList now holds the new search result.
                msg.what = 3020;
                EventBus.getDefault().post(msg);
            }
        });
    }

    /**
     * 获取搜索的通讯录
     */
    public List<ContactsInfo> getSearchList() {
        return mContactsSearchList;
    }
}
