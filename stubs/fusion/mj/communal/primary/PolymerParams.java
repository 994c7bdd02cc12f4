// Stand-in for the aggregation ("fusion") host SDK (outside code): the game's configuration of the host (ids, name, plan, app key).
package fusion.mj.communal.primary;

public class PolymerParams {
    private static final PolymerParams INSTANCE = new PolymerParams();
    private String fusionGameId = "";
    private String fusionPackageId = "";
    private String fusionPfGameId = "";
    private String fusionGameName = "";
    private String tf_planId = "";
    private String fusionAppKey = "";

    public static PolymerParams getInstance() {
        return INSTANCE;
    }

    public String getFusionGameId() {
        return fusionGameId;
    }

    public void setFusionGameId(String fusionGameId) {
        this.fusionGameId = fusionGameId;
    }

    public String getFusionPackageId() {
        return fusionPackageId;
    }

    public void setFusionPackageId(String fusionPackageId) {
        this.fusionPackageId = fusionPackageId;
    }

    public String getFusionPfGameId() {
        return fusionPfGameId;
    }

    public void setFusionPfGameId(String fusionPfGameId) {
        this.fusionPfGameId = fusionPfGameId;
    }

    public String getFusionGameName() {
        return fusionGameName;
    }

    public void setFusionGameName(String fusionGameName) {
        this.fusionGameName = fusionGameName;
    }

    public String getTf_planId() {
        return tf_planId;
    }

    public void setTf_planId(String tf_planId) {
        this.tf_planId = tf_planId;
    }

    public String getFusionAppKey() {
        return fusionAppKey;
    }

    public void setFusionAppKey(String fusionAppKey) {
        this.fusionAppKey = fusionAppKey;
    }
}
