/*
 * Keeps the WHERE clauses of the current product search, one slot per kind (text, vitamin,
 * element, scan), plus the kind of the last search. setPARAM writes a clause into a slot and
 * records the kind; ClearQuerys empties every slot.
 */
package net.norritor.DronApp;

import android.content.Context;

public class GenQuery {
    static final boolean LOG = false;
    Context context;
    /**
     * Query kinds, which also serve as the slot numbers for setPARAM's clearNumber.
     */
    final int TEXT = 0;
    final int VITAMIN = 1;
    final int ELEMENT = 2;
    final int SCAN = 3;
    String WHERE_QUERY = "";
    String WHERE_QUERY_2 = "";
    String WHERE_QUERY_3 = "";
    String WHERE_QUERY_4 = "";
    int TYPE_QUERY;

    GenQuery(Context context) {
        this.context = context;
    }

    private void ClearQuery(int number) {
        switch (number) {
            case TEXT:
                WHERE_QUERY = "";
                break;
            case VITAMIN:
                WHERE_QUERY_2 = "";
                break;
            case ELEMENT:
                WHERE_QUERY_3 = "";
                break;
            case SCAN:
                WHERE_QUERY_4 = "";
                break;
        }
    }

    /**
     * The slot is chosen by clearNumber, not by TYPE_QUERY, except that SCAN always writes
     * WHERE_QUERY. The parameter shadows the field, so the SCAN case below assigns the parameter
     * to WHERE_QUERY_4. For example, setPARAM(VITAMIN, 0, w) stores w in WHERE_QUERY and sets
     * TYPE_QUERY to 1.
     */
    void setPARAM(int TYPE_QUERY, int clearNumber, String WHERE_QUERY) {
        this.TYPE_QUERY = TYPE_QUERY;
        if (TYPE_QUERY == SCAN) {
            this.WHERE_QUERY = WHERE_QUERY;
        } else {
            switch (clearNumber) {
                case TEXT:
                    this.WHERE_QUERY = WHERE_QUERY;
                    break;
                case VITAMIN:
                    this.WHERE_QUERY_2 = WHERE_QUERY;
                    break;
                case ELEMENT:
                    this.WHERE_QUERY_3 = WHERE_QUERY;
                    break;
                case SCAN:
                    WHERE_QUERY_4 = WHERE_QUERY;
                    break;
            }
        }
    }

    /**
     * Empties all four slots; TYPE_QUERY keeps its last value.
     */
    void ClearQuerys() {
        WHERE_QUERY = "";
        WHERE_QUERY_2 = "";
        WHERE_QUERY_3 = "";
        WHERE_QUERY_4 = "";
    }
}
