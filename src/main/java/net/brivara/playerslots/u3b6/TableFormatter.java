/*
 * Lays out a 2D string array as aligned text rows for chat. Column widths come from the longest
 * cell in each column. Each cell except the last in a row is followed by the separator and enough
 * fill strings to reach that width plus padding. Optional prefixes, one per column, go before
 * every cell.
 */
package net.brivara.playerslots.u3b6;

import org.bukkit.ChatColor;

public class TableFormatter {

    private final String[] prefixes;
    private final int padding;
    private final int unusedPadding;
    private final String fill;
    private final String separator;

    public TableFormatter(int padding, String fill, String separator) {
        this(null, padding, fill, separator);
    }

    public TableFormatter(String[] prefixes, int padding, String fill, String separator) {
        this.prefixes = prefixes;
        this.padding = padding;
        unusedPadding = padding;
        this.fill = fill;
        this.separator = separator;
    }


    /**
     * Returns an empty string when times is zero or negative.
     */
    private String repeat(String str, int times) {
        StringBuilder builder = new StringBuilder();
        for(int i = 0;i < times;i++) {
            builder.append(str);
        }
        return builder.toString();
    }

    /**
     * Widths use each cell's raw length, color codes included. Every row needs at least as many
     * cells as the first row, or indexing throws.
     */
    private int[] columnWidths(String[][] table) {
        int[] widths = new int[table[0].length];
        for(int i = 0;i < table[0].length;i++) {

            int best = -1;

            for(String[] row : table) {
                int len = row[i].length();
                if(len > best)
                    best = len;
            }

            widths[i] = best;
        }
        return widths;
    }

    public String format(String[][] table) {

        if(table.length == 0)
            throw new IllegalArgumentException("Table size must be greater than 0!");

        int columnCount = table[0].length;
        boolean hasPrefixes = prefixes != null;
        if(hasPrefixes) {

            if(prefixes.length != columnCount) {
                throw new IllegalArgumentException("Prefixes does not match column count!");
            }
        }




        StringBuilder builder = new StringBuilder("\n");
        int[] widths = columnWidths(table);

        for(int i = 0;i < table.length;i++) {
            String[] row = table[i];

            for(int j = 0;j < columnCount;j++) {
                String cell = row[j];

                if(hasPrefixes) {
                    builder.append(prefixes[j]);
                }

                builder.append(cell);
                //if not last column then add padding
                if(j < columnCount - 1) {
                    // The fill count is the width minus the cell's length without color codes,
                    // plus padding: width 6, cell "abc" and padding 2 give 5 fill strings.
                    int fillCount = widths[j] - ChatColor.stripColor(cell).length();
                    fillCount += padding;

                    builder.append(separator).append(repeat(fill, fillCount));
                }
            }
            builder.append("\n");
        }
        return builder.toString();
    }
}
