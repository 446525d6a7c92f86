import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The five best results saved on the phone, highest first; empty places hold an empty name and 0.
 * Each result is one record of the store, in the form "name::score::country::".
 */
public final class HighScores {
    String names[];
    int values[];
    /** The result that save() adds, set by FoodCanvas. */
    String record;

    public HighScores() {
        load();
    }

    final void save() {
        try {
            RecordStore store = RecordStore.openRecordStore("scores", true);
            // If record is null, getBytes throws, the catch swallows it and nothing is saved; the
            // reload below still runs.
            byte data[] = record.getBytes("UTF-8");
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
        // Reloads so that names and values include the new result. A failed save is silent and
        // leaves the old list.
        load();
    }

    /** Reads every saved result and keeps the five best in names and values. */
    private void load() {
        names = new String[] {"", "", "", "", ""};
        values = new int[5];
        try {
            RecordStore store = RecordStore.openRecordStore("scores", true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                String r = new String(records.nextRecord(), "UTF-8");
                int end = r.indexOf("::");
                // The score is the text between the first and second "::". For "Ali::11::other::",
                // end is 3 and value is 11. A malformed record throws, and the catch then stops
                // reading the remaining records.
                int value = Integer.parseInt(r.substring(end + 2, r.indexOf("::", end + 2)));
                for (int i = 0; i < 5; i++) {
                    // The comparison is strict, so on a tie the result read first stays above. A
                    // score of 0 never enters, so empty places keep "" and 0.
                    if (value > values[i]) {
                        // Moves places i to 3 down by one, and the fifth result falls off.
                        System.arraycopy(names, i, names, i + 1, 4 - i);
                        System.arraycopy(values, i, values, i + 1, 4 - i);
                        names[i] = r.substring(0, end);
                        values[i] = value;
                        break;
                    }
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
