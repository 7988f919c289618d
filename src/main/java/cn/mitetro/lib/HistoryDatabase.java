/*
 * Keeps a search history in one SQLite table where each row holds a keyword, a time in seconds and
 * a use count. open must run first: it builds the DatabaseHelper and the read and write handles
 * that the other methods use, and close releases them through the helper. Keywords are added,
 * updated and removed one at a time, listed by queryRecords in count, time or name order, and
 * exported to or imported from a UTF-8 text file with one keyword per line.
 */
package cn.mitetro.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class HistoryDatabase
{
    private Context context = null;
    /**
     * Both handles come from the same helper in open and stay null until it runs.
     */
    private SQLiteDatabase writeDb = null;
    private SQLiteDatabase readDb = null;
    private DatabaseHelper helper = null;
    private String databaseName = null;
    private String createSql = null;
    public HistoryDatabase(Context context, String dbName)
    {
        this.context = context;
        this.databaseName = dbName;
        // Schema of the single table, table1; time holds seconds and sum is the use count, which
        // starts at 1 on insert.
        this.createSql = "CREATE TABLE "
                + "table1"
                + " (_id INTEGER PRIMARY KEY,"
                + "keyword TEXT NOT NULL,time INTEGER NOT NULL,"
                + "sum INTEGER NOT NULL)";
    }
    
    /**
     * Inserts a new row with sum 1 without looking for an existing row, so the same keyword can
     * appear twice. Returns false for an empty keyword, when insert reports -1, or when it throws;
     * a null keyword throws before the try.
     */
    private boolean insertKeyword(String keyword, long lTime)
    {
        if (keyword.length() <= 0)
        {
            return false;
        }
        boolean isOk = true;
        ContentValues values;
        try
        {
            values = new ContentValues();
            values.put("keyword", keyword);
            values.put("time", lTime);
            values.put("sum", 1);
            isOk = writeDb.insert("table1", null, values) != -1;
        }
        catch (Exception ex)
        {
            isOk = false;
            ex.printStackTrace();
        }
        
        return isOk;
    }

    /**
     * With a non-empty keyword, type and newDesc are ignored and rows match either the exact
     * keyword or, with prefixMatch, any keyword starting with it; single quotes are doubled so
     * they stay inside the SQL literal. Otherwise all rows come back: type 0 ordered by sum, 1 by
     * time, any other value by keyword ignoring case. newDesc true gives ascending order for sum
     * and time but descending for keyword. Returns null if the query throws; the caller closes the
     * cursor.
     */
    public final Cursor queryRecords(String keyword, int type, 
            boolean prefixMatch, boolean newDesc)
    {
        String sql;
        Cursor c = null;
        if(keyword != null && !keyword.equals(""))
        {
            keyword = keyword.replace("'", "''");
            if(prefixMatch)
            {
                sql = "SELECT * FROM table1 WHERE keyword LIKE '" 
                        + keyword + "%'";
            }
            else
            {
                sql = "SELECT * FROM table1 WHERE keyword = '" 
                        + keyword + "'";
            }
        }
        else
        {
            if(type == 0)
            {
                if(newDesc)
                {
                    sql = "SELECT * FROM table1 ORDER BY sum";
                }
                else
                {
                    sql = "SELECT * FROM table1 ORDER BY sum DESC"; 
                }
            }
            else if(type == 1)
            {
                if(newDesc)
                {
                    sql = "SELECT * FROM table1 ORDER BY time";
                }
                else
                {
                    sql = "SELECT * FROM table1 ORDER BY time DESC"; 
                }
            }
            else
            {
                if(newDesc)
                {
                    sql = "SELECT * FROM table1 ORDER BY keyword COLLATE NOCASE DESC";
                }
                else
                {
                    sql = "SELECT * FROM table1 ORDER BY keyword COLLATE NOCASE";
                }
            }
        }
        try
        {
            c = readDb.rawQuery(sql, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return c;
    }
    
    /**
     * Must run before any other method; the helper receives the database name, the schema and the
     * table name.
     */
    public final void open() 
    {
        helper = new DatabaseHelper(context, this.databaseName, 
                this.createSql, "table1");
        writeDb = helper.getWritableDatabase();
        readDb = helper.getReadableDatabase();
    }
    
    public final boolean addKeyword(String keyword)
    {
        // Stores the current time in whole seconds.
        return this.insertKeyword(keyword, System.currentTimeMillis() / 1000);
    }
    
    /**
     * Looks up the exact keyword and updates only the first matching row. A positive sumCount adds
     * to sum, a negative one resets it to 1, and zero keeps it: sum 3 becomes 5 with sumCount 2
     * and 1 with sumCount -1. Returns false when no row matches or the update throws; the cursor
     * is closed on each return path. A null or empty keyword makes the lookup list all rows by sum
     * descending, so the most-used row is the one updated.
     */
    public final boolean updateRecord(String keyword, int sumCount, boolean updateTime)
    {
        Cursor c = this.queryRecords(keyword, 0, false, false);
        if(c != null && c.getCount() > 0)
        {
            try
            {
                String sql;
                c.moveToFirst();
                int nId = c.getInt(c.getColumnIndex("_id"));
                int nSum = c.getInt(c.getColumnIndex("sum"));
                if(sumCount > 0 )
                {
                    nSum += sumCount;
                }
                else if(sumCount < 0)
                {
                    nSum = 1;
                }
                
                long nTime;
                
                if(updateTime)
                {
                    nTime = (int)(System.currentTimeMillis() / 1000);
                }
                else
                {
                    nTime = c.getInt(c.getColumnIndex("time"));
                }
                
                // All three values are numbers, so they are concatenated into the statement
                // without quoting.
                sql = "UPDATE " + "table1" 
                        + " set sum =" + nSum + ", time =" + nTime 
                        + " WHERE  _id=" + nId;
                writeDb.execSQL(sql);
                c.close();
                return true;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }      
        }
        
        if(c != null)
        {
            c.close();
        }
        return false;
    }
    
    public final void close() 
    {
        helper.close();
    }
    
    /**
     * Deletes each row whose keyword equals the argument exactly; errors, including from a null
     * keyword, are printed and ignored.
     */
    public final void removeKeyword(String keyword) 
    {
        try
        {
            keyword = keyword.replace("'", "''");
            writeDb.delete("table1", 
                    "keyword = '" + keyword + "'", null);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void clearAll() 
    {
        try
        {
            writeDb.execSQL("delete from "+"table1");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads all rows newest first (type 1, newDesc false) and writes each keyword plus CRLF in
     * UTF-8, replacing any existing file. An empty table returns false without opening the file; a
     * write error returns false. The cursor is closed in both cases.
     */
    public final boolean exportTo(String filePathName)
    {
        Cursor cursor = this.queryRecords(null, 1, false, false);
        int nCount = cursor.getCount();
        if(nCount <= 0)
        {
            cursor.close();
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(filePathName, false);
                OutputStreamWriter outw = new OutputStreamWriter(out,"utf-8"))
        {
            String keyword;
            // stop at the first row that cannot be reached
            for(int i=0; i< nCount && cursor.moveToPosition(i); i++)
            {
                keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                outw.write(keyword);
                outw.write("\r\n");
            }
            outw.flush();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        finally
        {
            cursor.close();
        }
        return true;
    }

    /**
     * Replaces the whole table with the file's lines, each row getting sum 1. Timestamps start at
     * now and drop by one second per line, so the first line is the newest and a file written by
     * exportTo keeps its order. Empty lines are skipped by insertKeyword.
     */
    public final boolean importFrom(String filePathName)
    {
        try
        {
            FileInputStream in = new FileInputStream(filePathName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String line;
            // clearAll runs before the transaction begins, so the old rows are already gone if
            // reading fails later.
            this.clearAll();
            writeDb.beginTransaction();
            long lTime = System.currentTimeMillis()/1000;
            while((line = br.readLine()) != null)
            {
                this.insertKeyword(line,lTime);
                lTime--;
            }
            writeDb.setTransactionSuccessful(); 
            writeDb.endTransaction();
            br.close();
            in.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
}
