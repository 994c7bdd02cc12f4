// Stand-in for the aggregation ("fusion") host SDK (outside code): the order state answered by the host's order query (parsed with Gson).
package fusion.mj.communal.bean;

public class OrderStatus {
    private int amount;
    private String type;
    private String equal_date;
    private int money;
    private boolean status;

    public int getAmount() {
        return amount;
    }

    public String gettype() {
        return type;
    }

    public String getEqual_date() {
        return equal_date;
    }

    public int getMoney() {
        return money;
    }

    public boolean isStauts() {
        return status;
    }

    @Override
    public String toString() {
        return "OrderStatus{amount=" + amount + ", type=" + type + ", equal_date=" + equal_date
                + ", money=" + money + ", status=" + status + "}";
    }
}
