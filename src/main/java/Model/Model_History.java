/*
 * Plain holder for one history row. DatabaseHandler reads its getters to build an insert and fills
 * it through setters when reading rows back; fields stay null, or zero for the id, until set.
 */
package Model;

/**
 * One saved fake call or message. The id is the row id in the history table.
 */
public class Model_History {
    /**
     * Left at zero by callers of addHistory, since the table assigns the id on insert.
     */
    private long id;
    private String name;
    private String number;
    /**
     * Kept as text, so getAllHistory orders by id rather than by this value.
     */
    private String date;
    private String time;
    /**
     * "call" or "message".
     */
    private String type;
    private String message;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
