/*
 * Page counts for the point detail pager: info only, or info plus commands.
 */
package ru.torteza.pay.gui.mon.pointdetal;

public final class PointDetailPageCount {

    private PointDetailPageCount() {
    }

    public static final int MIN_PAGE_COUNT = 1;

    public static final int PAGE_COUNT = 2;

}
