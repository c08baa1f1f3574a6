/*
 * Persists string values in a record store, one record per key, each stored as the key text
 * followed directly by the data. save overwrites the record found by findRecord or adds a new one,
 * and load strips the key back off. Every failure is swallowed: save then does nothing and load
 * returns "".
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveStore {

    private RecordStore store;

    public SaveStore(String recordName) {
        try {
            // The true flag creates the store if it does not exist.
            store = RecordStore.openRecordStore(recordName, true);
        } catch (Exception ex) {
        }
    }

    public final void close() {
        try {
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public final void save(String key, String data) {
        try {
            int recordId = findRecord(key);
            // The key and the data are joined with no separator; for example key "lvl" and data
            // "12" are stored as "lvl12".
            byte[] bytes = new StringBuffer().append(key).append(data).toString().getBytes();
            if (recordId == -1) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(recordId, bytes, 0, bytes.length);
            }
        } catch (Exception ex) {
        }
    }

    public final String load(String key) {
        String data = "";
        try {
            int recordId;
            if ((recordId = findRecord(key)) >= 0) {
                byte[] bytes;
                data = new String(bytes = store.getRecord(recordId), 0, bytes.length);
                // Removes the key prefix to leave only the data.
                data = data.substring(key.length());
            }
        } catch (Exception ex) {
        }
        return data;
    }

    private int findRecord(String key) {
        try {
            RecordEnumeration enumRecords = store.enumerateRecords(null, null, true);
            while (enumRecords.hasNextElement()) {
                int index = enumRecords.nextRecordId();
                byte[] bytes;
                String data = new String(bytes = store.getRecord(index), 0, bytes.length);
                // Matching is by prefix, so the first record enumerated whose text starts with the
                // key wins, even if it was saved under a longer key.
                if (data.startsWith(key)) {
                    enumRecords.destroy();
                    return index;
                }
            }
            enumRecords.destroy();
        } catch (Exception ex) {
        }
        return -1;
    }
}
