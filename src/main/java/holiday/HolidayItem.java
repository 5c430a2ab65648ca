package holiday;

import java.io.Serializable;

public class HolidayItem implements Serializable {

    /**
     * Keeps previously saved cache files readable after this class changes.
     */
    private static final long serialVersionUID = 5072763095609636539L;

    /**
     * Status is the only field stored and serialized.
     */
    private int status;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    // The id is not kept
    public void setId(String id) {
    }

    // The remark is not kept
    public void setRemark(String remark) {
    }

}
