/*
 * Lays out rows of strings as text columns padded to line up in chat. build measures the widest
 * cell of each column. It then appends every cell after its optional column prefix and pads every
 * column but the last with SPACE_PREFIX plus repeated SPACE_STRING.
 */
package net.brivara.playerslots.util;

import org.bukkit.ChatColor;

public class TableBuilder {


    private final String[] COLUMN_PREFIXES;
    private final int MIN_PADDING_HEADING;
    private final int MIN_COLUMN_SPACING;

    private final String SPACE_STRING;
    private final String SPACE_PREFIX;

    /**
     * Without prefixes, no text is placed before the cells.
     */
    public TableBuilder(int minColumnSpacing, String spaceString, String spacePrefix) {
        this(null, minColumnSpacing, spaceString, spacePrefix);

    }

    public TableBuilder(String[] columnPrefixes, int minColumnSpacing, String spaceString, String spacePrefix) {
        this.COLUMN_PREFIXES = columnPrefixes;
        this.MIN_COLUMN_SPACING = minColumnSpacing;
        this.MIN_PADDING_HEADING = minColumnSpacing;
        this.SPACE_STRING = spaceString;
        this.SPACE_PREFIX = spacePrefix;

    }

    /**
     * A count of zero or less gives an empty string.
     */
    private String repeat(String str, int repeat) {
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < repeat; i++)
            out.append(str);

        return out.toString();
    }

    /**
     * Widths count raw characters, colour codes included. Every row must have at least as many
     * cells as the first row.
     */
    private int[] getMaxColumnsLengths(String[][] TABLE_DATA) {

        int[] LONGEST_COLUMNS = new int[TABLE_DATA[0].length];

        for (int i = 0; i < TABLE_DATA[0].length; i++) {
            int longest = -1;

            for (String[] STOCK : TABLE_DATA) {
                int LENGTH = STOCK[i].length();
                if (LENGTH > longest)
                    longest = LENGTH;
            }

            LONGEST_COLUMNS[i] = longest;
        }

        return LONGEST_COLUMNS;
    }


    public String build(String[][] TABLE_DATA) {

        if (TABLE_DATA.length == 0)
            throw new IllegalArgumentException("Table size must be greater than 0!");

        final int COLUMN_SIZE = TABLE_DATA[0].length;

        final boolean USE_PREFIX = COLUMN_PREFIXES != null;

        if (USE_PREFIX && COLUMN_PREFIXES.length != COLUMN_SIZE) { //ensure that the prefixes and columns match in size!
            throw new IllegalArgumentException("Prefixes does not match column count!");
        }


        // The table starts with a newline, and each row ends with one.
        StringBuilder TABLE = new StringBuilder("\n");

        int[] MAX_LENGTHS = getMaxColumnsLengths(TABLE_DATA);


        for (int i = 0; i < TABLE_DATA.length; i++) {

            for (int j = 0; j < COLUMN_SIZE; j++) {

                String COLUMN = TABLE_DATA[i][j];

                if (USE_PREFIX)
                    TABLE.append(COLUMN_PREFIXES[j]);

                TABLE.append(COLUMN);

                if (j < COLUMN_SIZE - 1) { //not last

                    int SPACE_TAKEN = ChatColor.stripColor(COLUMN).length(); //length of column text without colors

                    // For example, with a column width of 8, a 3-character cell and spacing 2, the
                    // padding string is repeated 7 times.
                    int SPACE_NEEDED = MAX_LENGTHS[j] - SPACE_TAKEN + MIN_COLUMN_SPACING;

                    TABLE.append(SPACE_PREFIX).append(repeat(SPACE_STRING, SPACE_NEEDED));
                }

            }

            TABLE.append("\n");
        }


        return TABLE.toString();
    }
}
