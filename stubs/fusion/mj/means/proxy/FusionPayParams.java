// Stand-in for the aggregation ("fusion") host SDK (outside code): the game's pay request and the host's order for it.
package fusion.mj.means.proxy;

public class FusionPayParams {
    private int totalPrice;
    private String orderId;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String productId;
    private String productName;
    private String productDesc;
    private int buyNum;
    private FusionOrder fusionOrder;

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public FusionOrder getFusionOrder() {
        return fusionOrder;
    }

    public void setFusionOrder(FusionOrder fusionOrder) {
        this.fusionOrder = fusionOrder;
    }

    /** the host's order, created on its server before the channel's pay */
    public static class FusionOrder {
        private final String order_id;

        public FusionOrder(String orderId) {
            this.order_id = orderId;
        }

        public String getOrder_id() {
            return order_id;
        }
    }
}
