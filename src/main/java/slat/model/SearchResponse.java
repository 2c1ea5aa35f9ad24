/*
 * Carries the filters for a search over points: a point id, an array of status strings, start and
 * end times as longs, an id1 string, a legal entity id and name, point type codes and a showSub
 * switch. The two longer constructors chain to the five-argument one, which assigns the final
 * fields once, and then set idLegal and, in the longest one, pointTypes. idLegal, pointTypes,
 * showSub and legalName can also be changed later through setters, while the final fields stay as
 * constructed.
 */
package slat.model;

import java.io.Serializable;
import java.util.Arrays;

public class SearchResponse implements Serializable {

    /**
     * A public static that is not final, so any code can change it for the whole program.
     */
    public static short SEARCH_LIMIT = 2000;

    /**
     * Every constructor assigns pointId, so this -1 only takes effect when a caller passes it in.
     */
    public static short ALL_POINT = -1;

    public static short ALL_LEGAL = -1;

    private String legalName;
    private int pointId = ALL_POINT;
    /**
     * Keeps ALL_LEGAL (-1) only when the five-argument constructor is used, as the others
     * overwrite it.
     */
    private int idLegal = ALL_LEGAL;
    private boolean showSub = false;
    private final String statusArray[];
    private final long bedinDate;
    private final long endDate;
    private final String id1;
    /**
     * Null unless the seven-argument constructor or setPointTypes supplies an array.
     */
    private int pointTypes[];

    public SearchResponse(int pointId, String[] statusArray, long bedinDate, long endDate, String id1) {
        this.pointId = pointId;
        // Stores the caller's array itself, so later changes to that array show through
        // getStatusArray.
        this.statusArray = statusArray;
        this.bedinDate = bedinDate;
        this.endDate = endDate;
        this.id1 = id1;
    }

    public SearchResponse(int pointId, String[] statusArray, long bedinDate, long endDate, String id1,
                          int idLegal) {
        // Runs the base constructor first so the final fields are assigned exactly once, then
        // replaces the default idLegal.
        this(pointId, statusArray, bedinDate, endDate, id1);
        this.idLegal = idLegal;
    }

    public SearchResponse(int pointId, String[] statusArray, long bedinDate, long endDate, String id1,
                          int idLegal, int[] pointTypes) {
        this(pointId, statusArray, bedinDate, endDate, id1);
        this.idLegal = idLegal;
        this.pointTypes = pointTypes;
    }

    public boolean isShowSub() {
        return showSub;
    }

    public void setShowSub(boolean showSub) {
        this.showSub = showSub;
    }

    /**
     * Returns the stored array itself, which may be null.
     */
    public int[] getPointTypes() {
        return pointTypes;
    }

    public void setPointTypes(int[] pointTypes) {
        this.pointTypes = pointTypes;
    }

    public int getPointId() {
        return pointId;
    }

    public String[] getStatusArray() {
        return statusArray;
    }

    public long getBedinDate() {
        return bedinDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getId1() {
        return id1;
    }

    public int getIdLegal() {
        return idLegal;
    }

    public void setIdLegal(int idLegal) {
        this.idLegal = idLegal;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    @Override
    public String toString() {
        return "SearchResponse{" +
                "pointId=" + pointId +
                ", statusArray=" + Arrays.toString(statusArray) +
                ", bedinDate=" + bedinDate +
                ", endDate=" + endDate +
                ", statusArray=" + Arrays.toString(pointTypes) +
                ", id1='" + id1 + '\'' +
                '}';
    }


}
