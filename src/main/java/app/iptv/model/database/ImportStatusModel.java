package app.iptv.model.database;

/** Row of iptv_import_status (for the current profile and app type). */
public class ImportStatusModel {
    public String status;
    public String date;
    public String type;
    public String typeId;
}
