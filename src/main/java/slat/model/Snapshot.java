/*
 * Holds a list of points and returns filtered views of it by problem bits and by point type.
 * getPointsByProblem picks one of three cases from its argument, and getPointsByProblemAndType
 * applies a type filter to that result. points starts null, so every filter throws
 * NullPointerException before setPoints, except getPointsByProblem(SNAP_ANY), which returns null.
 */
package slat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Snapshot implements Serializable {

    static final long serialVersionUID = 1L;

    public static final int SNAP_ANY = -1;

    public static final int SNAP_ANY_DEFECTIVE = -2;

    private List<Point> points;

    public Snapshot() {
    }

    public List<Point> getPoints() {
        return points;
    }

    /**
     * SNAP_ANY returns the stored list itself rather than a copy; SNAP_ANY_DEFECTIVE keeps points
     * with any problem bit; any other value keeps points sharing at least one bit with it, so
     * problem 6 matches a mask of 4 but not 1, and problem 0 matches nothing.
     */
    public List<Point> getPointsByProblem(int problem) {
        List<Point> problemPoints;
        if(problem == SNAP_ANY) {
            problemPoints = points;
        } else {
            problemPoints = new ArrayList<>();
            if (problem == SNAP_ANY_DEFECTIVE) {
                for (Point point : points) {
                    if (point.getProblems() != Point.FLAG_OK) {
                        problemPoints.add(point);
                    }
                }
            } else {
                for (Point point : points) {
                    if((point.getProblems() & problem) != 0) {
                        problemPoints.add(point);
                    }
                }
            }
        }
        return problemPoints;
    }

    public List<Point> getPointsByProblemAndType(int problem, Map<Integer,Boolean> selectedType) {
        List<Point> res = new ArrayList<>();
        for (Point point : getPointsByProblem(problem)) {
            // Keeps a point only when the map has an entry for its type and that entry is true; a
            // missing, null or false entry excludes it, and the type is boxed to Integer, so the
            // map must be keyed by Integer.
            if(selectedType.get(point.getPointType())!=null && selectedType.get(point.getPointType())) {
                res.add(point);
            }
        }
        return res;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    @Override
    public String toString() {
        return "Snapshot{" +
                "points=" + points +
                '}';
    }
}
