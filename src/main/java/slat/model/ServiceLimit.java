/*
 * Holds a minimum and maximum sum for one payment source, written by Gson under the keys "psid",
 * "mins" and "maxs" and by Java serialization under a fixed version id.
 */
package slat.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceLimit implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * A boxed Short, so it can be null; the no-argument constructor leaves it null and both sums
     * at 0.
     */
    @SerializedName(value = "psid")
    private Short paymentSourceId;
    @SerializedName(value = "mins")
    private int minSum;
    @SerializedName(value = "maxs")
    private int maxSum;

    /**
     * Stores the three values as given, without comparing minSum and maxSum.
     */
    public ServiceLimit(Short paymentSourceId, int minSum, int maxSum) {
        this.paymentSourceId = paymentSourceId;
        this.minSum = minSum;
        this.maxSum = maxSum;
    }

    public ServiceLimit() {
    }

    public Short getPaymentSourceId() {
        return paymentSourceId;
    }

    public void setPaymentSourceId(Short paymentSourceId) {
        this.paymentSourceId = paymentSourceId;
    }

    public int getMinSum() {
        return minSum;
    }

    public void setMinSum(int minSum) {
        this.minSum = minSum;
    }

    public int getMaxSum() {
        return maxSum;
    }

    public void setMaxSum(int maxSum) {
        this.maxSum = maxSum;
    }

    @Override
    public String toString() {
        return "ServiceTransferLimit{" +
                "paymentSourceId=" + paymentSourceId +
                ", minSum=" + minSum +
                ", maxSum=" + maxSum +
                '}';
    }
}
