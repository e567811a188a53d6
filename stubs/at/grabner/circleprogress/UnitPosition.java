// Stand-in for CircleProgressView (at.grabner.circleprogress, not served): where the unit sits beside the text.
package at.grabner.circleprogress;

public enum UnitPosition {
    TOP, BOTTOM, LEFT, RIGHT
}
