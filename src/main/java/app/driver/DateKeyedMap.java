package app.driver;

import java.util.Date;
import java.util.TreeMap;

import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelFragment;

// Date keys are reduced to their calendar day, so all times of one day share an entry
public class DateKeyedMap<T> {
    /**
     * Keyed by epoch milliseconds, or by a plain number through putByNumber, so both kinds of key
     * share one sorted map.
     */
    private TreeMap<Long,T> entries=new TreeMap<>();

    /**
     * An inactive map reports no entry as present, so its callers fetch the data again.
     */
    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void putByNumber(Integer number,T element) {
        entries.put(new Long(number),element);
    }


    public void putByDate(Date date,T element) {
        // Starts from local midnight of 1 January 1970 and copies only year, month and day, so the
        // key is local midnight of that day. Two times on the same day give equal keys.
        Date d= new Date(70, 0, 1);
        d.setYear(date.getYear());
        d.setMonth(date.getMonth());
        d.setDate(date.getDate());
        entries.put(d.getTime(),element);
    }

    public boolean containsNumber(Integer number) {
        return active && entries.containsKey(new Long(number));
    }
    public boolean containsDate(Date date) {
        Date d= new Date(70, 0, 1);
        d.setYear(date.getYear());
        d.setMonth(date.getMonth());
        d.setDate(date.getDate());
        return active && entries.containsKey(d.getTime());
    }

    public T getByNumber(Integer number)
    {
        return entries.get(new Long(number));
    }
    public T getByDate(Date date)
    {
        Date d= new Date(70, 0, 1);
        d.setYear(date.getYear());
        d.setMonth(date.getMonth());
        d.setDate(date.getDate());
        return entries.get(d.getTime());
    }
    /**
     * Removes the entry for today's date, or for the date DriverPanelFragment.shiftWeek returns
     * when nextWeek is set.
     */
    public void removeDate(boolean nextWeek)
    {
        Date date;
        if (nextWeek)
            date=DriverPanelFragment.shiftWeek(new Date(),0);
        else
            date=new Date();
        Date d= new Date(70, 0, 1);
        d.setYear(date.getYear());
        d.setMonth(date.getMonth());
        d.setDate(date.getDate());

        entries.remove(d.getTime());
    }

}
