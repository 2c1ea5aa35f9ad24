/*
 * Serializable bean for one money collection record: the point, the person, the device class, the
 * time, and two separate sums, a stored sum and a calculated one.
 */
package slat.model;

import java.io.Serializable;
import java.util.Date;

public class MoneyCollection implements Serializable {

    /**
     * Known values for deviceClass; the setter does not check that the value is 3 or 4, so any int
     * is accepted.
     */
    public static final int DEVICE_CASH_ACCEPTOR = 3;
    public static final int DEVICE_COIN_ACCEPTOR = 4;

    static final long serialVersionUID = 1L;
    /**
     * Stored and returned as the same Date object, so changing the returned Date changes this
     * record.
     */
    private Date time;
    private String pointName;
    private String personName;
    private int id;
    private int pointId;
    private int deviceClass;
    /**
     * sum and calcSum are independent ints; this class never compares them or derives one from the
     * other.
     */
    private int sum;
    private int calcSum;
    /**
     * The explicit 0 is the same as the int default; it still applies to instances made by this
     * class's default constructor.
     */
    private int pointType = 0;

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getPointId() {
        return pointId;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getCalcSum(){
        return calcSum;
    }

    public void setCalcSum(int calcSum){
        this.calcSum = calcSum;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "MoneyCollection{" + "id=" + id + ", time=" + time + ", pointId=" + pointId + ", pointName=" + pointName + ", deviceClass=" + deviceClass + ", sum=" + sum + ", calcSum=" + calcSum + ", personName=" + personName + ", pointType=" + pointType + '}';
    }


}
