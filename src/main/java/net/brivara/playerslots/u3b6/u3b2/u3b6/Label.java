/*
 * Holds a fixed string, set through a package-private constructor and returned unchanged by
 * toString.
 */
package net.brivara.playerslots.u3b6.u3b2.u3b6;

public class Label
{
    private final String value;

    Label(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }
}
