/*
 * Builds a ranked list of often-contacted people and sends SMS to chosen numbers. getTopContacts
 * reads the call log newest first and counts outgoing calls to numbers that have a cached contact
 * name. addSmsContacts then adds one count for each recent SMS whose address matches a saved
 * contact. sortByCount orders the entries by count, and the list is cut to the size set in the app
 * config. Entries are matched by exact number string through indexOfNumber, and without call log
 * permission the result is empty.
 */
package co.alnoto.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;

import co.alnoto.config.local.AppConfigLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CallLogHelper {
    Context context;
    /**
     * Columns requested from the call log. Only type, cached name and number are read below.
     */
    private String[] callLogColumns = new String[] {
            CallLog.Calls.TYPE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION
    };

    public CallLogHelper(Context context) {
        super();
        this.context = context;
    }

    /** * Query the Call Log and return the resulting Cursor. */
    private Cursor queryCallLog(Context context) {
        // Returns null instead of querying when READ_CALL_LOG is not granted. Rows come back
        // newest first by date.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)  == PackageManager.PERMISSION_GRANTED) {
            return context.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI, callLogColumns, null, null, "date DESC");
        }
        return null;
    }

    public ArrayList<CallEntry> getTopContacts() {
        Cursor curCallLog = queryCallLog(context);
        ArrayList<CallEntry> list = new ArrayList<CallEntry>();
        String strType = "";
        // A null cursor skips everything, including the SMS merge and the size limit, and the
        // empty list is returned.
        if (curCallLog != null) {
            // outgoing calls
            if (curCallLog.moveToFirst() && (curCallLog.getCount() > 0)) {
                while (curCallLog.isAfterLast() == false) {
                    strType = "";
                    StringBuffer callBuffer = new StringBuffer();
                    // Per CallLog.Calls, type "2" is an outgoing call and "3" a missed one. Only
                    // outgoing calls are counted further down.
                    if (curCallLog.getString(curCallLog.getColumnIndex(
                            CallLog.Calls.TYPE)).equals("2")) {
                        strType = "발신";
                    } else if (curCallLog.getString(curCallLog.getColumnIndex(
                            CallLog.Calls.TYPE)).equals("3")) {
                        strType = "부재중";
                    }
                    String strName = "";
                    String strNumber = "";
                    // Calls without a cached name get "NoName" and are never counted, so unnamed
                    // numbers never enter the list from the call log.
                    if (curCallLog.getString(curCallLog.getColumnIndex(
                            CallLog.Calls.CACHED_NAME)) == null) {
                        strName = "NoName";
                        strNumber = curCallLog.getString(
                                curCallLog.getColumnIndex(CallLog.Calls.NUMBER));
                    } else {
                        strName = curCallLog.getString(
                                curCallLog.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        strNumber = curCallLog.getString(
                                curCallLog.getColumnIndex(CallLog.Calls.NUMBER));
                    }
                    int indexToIncrement;
                    if (strType.equals("발신")) {
                        if (!strName.equals("NoName")) {
                            callBuffer.append("\t").append(strName);
                            callBuffer.append("\t").append(strNumber);
                            indexToIncrement = indexOfNumber(list, strNumber);
                            // An existing entry is removed, incremented and added back at the end
                            // of the list. A new number starts at a count of 1.
                            if (indexToIncrement >=0) {
                                CallEntry contactToIncrement = list.get(indexToIncrement);
                                list.remove(indexToIncrement);
                                contactToIncrement.increment();
                                list.add(contactToIncrement);
                            } else {
                                list.add(new CallEntry(strName, strNumber));
                            }

                        }
                    }

                    curCallLog.moveToNext();
                }
            }
            curCallLog.close();
            // The limit comes from the loaded app config, so that config must be available when
            // this runs.
            int reqTopSize = AppConfigLoader.getInstance().getConfig().appInitConfig.inviteFriendListCount;
            list = addSmsContacts(list);
            list = sortByCount(list);
            ArrayList<CallEntry> newList = new ArrayList<CallEntry>();
            // Keeps only the first reqTopSize entries. With 8 entries and a limit of 5, the five
            // highest counts remain; with 3 entries, all 3 remain.
            if (list.size() >= reqTopSize) {
                for (int i=0; i<reqTopSize; i++) {
                    newList.add(i, list.get(i));
                }
            } else {
                for (int i=0, n=list.size(); i<n; i++) {
                    newList.add(i, list.get(i));
                }
            }
            list = newList;
        }

        return list;
    }

    /**
     * Adds one count for each SMS row from a known contact, reading at most 200 rows in the
     * provider's order. The given list is changed in place and returned.
     */
    public ArrayList<CallEntry> addSmsContacts(ArrayList<CallEntry> list) {
        Uri allMessage = Uri.parse("content://sms/");
        ContentResolver cr = this.context.getContentResolver();
        String strName = "";
        String strNumber = "";
        int msgCount = 200; // read msg count
        int i = 0;
        // Without READ_SMS the list is returned unchanged.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        Cursor c = cr.query(allMessage, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                if (i >= msgCount) break;
                ++i;
                strNumber = c.getString(c.getColumnIndex("address"));
                // Each row runs a full contacts query in findContactName. Rows whose address
                // matches no contact give "" and are skipped.
                strName = findContactName(strNumber);
                if (!strName.equals("")) {
                    int indexToIncrement;
                    indexToIncrement = indexOfNumber(list, strNumber);
                    if (indexToIncrement >=0) {
                        CallEntry contactToIncrement = list.get(indexToIncrement);
                        list.remove(indexToIncrement);
                        contactToIncrement.increment();
                        list.add(contactToIncrement);
                    } else {
                        list.add(new CallEntry(strName, strNumber));
                    }
                }
            }
            c.close();
        }
        return list;
    }

    private ArrayList<CallEntry> sortByCount(ArrayList<CallEntry> list) {
        // Sorts in place by count, highest first. Collections.sort is stable, so equal counts keep
        // their list order, and recently incremented entries sit at the end.
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareEntries((CallEntry) o1, (CallEntry) o2);
            }
            public int compareEntries(CallEntry first, CallEntry second) {
                Integer count1 = 0;
                count1 = Integer.valueOf(first.getCount());
                Integer count2 = 0;
                count2 = Integer.valueOf(second.getCount());
                if (count1 > count2)
                    return -1;
                else if (count1 < count2)
                    return 1;
                else
                    return 0;
            }
        });
        return list;
    }
    /**
     * Linear search by exact number string, returning -1 when the number is absent. The same
     * number stored with different formatting counts as a separate entry.
     */
    private int indexOfNumber(ArrayList<CallEntry> list, String numberToFind) {
        for (int i = 0, n = list.size(); i < n; i++) {
            CallEntry entry = list.get(i);
            if (entry.getNumber().equals(numberToFind)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * A non-static inner class, so each entry keeps a reference to its CallLogHelper. The count
     * starts at 1 for the call or message that created the entry.
     */
    public class CallEntry {
        private String name;
        private String number;
        private int count;

        public CallEntry(String name, String number) {
            this.name = name;
            this.number = number;
            count = 1;
        }
        public void increment() {
            count++;
        }
        public String getName() { return this.name; }
        public String getNumber() { return this.number; }
        public int getCount() { return this.count; }
    }
    /**
     * Scans all phone contacts sorted by display name and returns the first name whose number,
     * with hyphens removed, equals senderNumber. A contact saved as 555-0100 matches the sender
     * 5550100. senderNumber itself is compared as given, and "" is returned when nothing matches.
     */
    public String findContactName(String senderNumber) {
        String contactName = "";
        Cursor phones = null ;
        try {
            Uri phonesUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            phones = context.getContentResolver().query(phonesUri, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            // If the query returned null, this line throws, and the catch below returns the name
            // found so far, which is "".
            phones.moveToFirst();
            int idxName = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int idxNumber =  phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            // 이름을 찾을 때까지 검색
            while (!phones.isAfterLast() && contactName.equals("")){
                final String name = phones.getString(idxName);
                final String number = phones.getString(idxNumber);
                String tempString = number.replace("-","");
                if (tempString.equals(senderNumber)) {
                    contactName = name;
                }
                phones.moveToNext();
            }
        } catch(Exception e) {
            // 실패 시 그때까지 찾은 이름을 반환
        } finally{
            if(phones != null)
                phones.close();
        }

        return contactName;
    }
    /**
     * Splits msg once into SMS-sized parts and sends the same parts to each number in turn, with
     * no sent or delivery callbacks.
     */
    public static void sendSms(List<String> phoneNums, String msg) {
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(msg);
        for (int i = 0; i < phoneNums.size(); i++) {
            String phoneNo = phoneNums.get(i);
            smsManager.sendMultipartTextMessage(phoneNo, null, parts, null, null);
        }
    }
}
