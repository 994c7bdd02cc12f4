/*
 * Mutable holder of one payment's details that can cross Activity boundaries through Android's
 * Parcel. Callers fill it through the no-arg constructor and setters. writeToParcel and the Parcel
 * constructor handle the twelve fields in the same order, and Android uses CREATOR to rebuild
 * instances.
 */
package cn.mj.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

/** One payment, handed to PaymentActivity as the "params" extra. */
public class QianxiPayInfo implements Parcelable {
    private String uid;
    /**
     * The only int field; every other field is a String that may be null, and
     * writeString/readString carry null through unchanged.
     */
    private int amount;
    private String callbackInfo;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String timestamp;
    private String order_id;
    private String payUrl;
    private String payOrderQuery;
    private String requestInfo;

    public QianxiPayInfo() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A new field must go at
     * the same position in both methods, or every later field receives a shifted value.
     */
    protected QianxiPayInfo(Parcel in) {
        uid = in.readString();
        amount = in.readInt();
        callbackInfo = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        timestamp = in.readString();
        order_id = in.readString();
        payUrl = in.readString();
        payOrderQuery = in.readString();
        requestInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(amount);
        dest.writeString(callbackInfo);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(timestamp);
        dest.writeString(order_id);
        dest.writeString(payUrl);
        dest.writeString(payOrderQuery);
        dest.writeString(requestInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unparcels the class through this public static field named CREATOR, which delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<QianxiPayInfo> CREATOR = new Creator<QianxiPayInfo>() {
        @Override
        public QianxiPayInfo createFromParcel(Parcel in) {
            return new QianxiPayInfo(in);
        }

        @Override
        public QianxiPayInfo[] newArray(int size) {
            return new QianxiPayInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayOrderQuery() {
        return payOrderQuery;
    }

    public void setPayOrderQuery(String payOrderQuery) {
        this.payOrderQuery = payOrderQuery;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }
}
