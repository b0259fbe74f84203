/*
 * Declares a package-private class that has no fields or methods.
 */
package net.brivara.playerslots.u3b6.u3b2.u3b6;

class LabelSet {
}
