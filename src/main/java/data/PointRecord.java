package data;

/**
 * One change of the member's points as the member server lists it (TaskRepository.loadPointRecords),
 * or, with item type 0, the header of a month in that list. The type says where the points came
 * from or went ("SignIn", "Task", or "Exchange" and "Withdraw" that spend them).
 */
public class PointRecord {

    int itemType = 1;
    long time;
    String title;
    String type;
    int amount;
    int status;

    /** The header of the month that this time falls in. */
    public static PointRecord monthHeader(long time) {
        PointRecord header = new PointRecord();
        header.itemType = 0;
        header.time = time;
        return header;
    }

    public int getItemType() {
        return itemType;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }
}
