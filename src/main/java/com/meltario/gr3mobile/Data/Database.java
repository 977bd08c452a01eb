/*
 * Opens a local SQLite file through SQLiteOpenHelper and defines its schema as nested classes,
 * each pairing a TABLE_NAME with CreateMe and DestroyMe SQL builders. Lookup tables hold Key, Code
 * and Description, drop-down tables hold Key and Code, and Client holds one TEXT column per field
 * of a client record. onCreate runs every CreateMe when the file is first made. onUpgrade runs
 * every DestroyMe and then onCreate, so both methods must list the same tables. Nothing is created
 * until a caller first asks the helper for a readable or writable database.
 */
package com.meltario.gr3mobile.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class Database extends SQLiteOpenHelper
{
    /**
     * File name under the app's database directory; changing it opens a new empty database and
     * leaves the old file in place.
     */
    public static final String Database_Name = "GR3Mobile.db";

    /**
     * Passing null as the cursor factory gives the platform's default cursors.
     */
    public Database(Context context)
    {
        // Raising this version number runs onUpgrade, which drops and recreates every table. It
        // stays 1 when a CREATE TABLE changes, so a database made by an older CreateMe keeps its
        // tables (e.g. a first column "_idINTEGER" instead of "_id") and its unsent Client rows.
        super(context, Database_Name, null, 1);
    }

    /**
     * Called once for a new file, inside the transaction SQLiteOpenHelper opens around it, so if
     * any statement fails the whole schema is rolled back and the error reaches the caller that
     * asked for the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A plain CREATE TABLE without IF NOT EXISTS works here because onCreate only sees an
        // empty file, or one just emptied by onUpgrade.
        db.execSQL(Center.CreateMe());
        db.execSQL(Gender.CreateMe());
        db.execSQL(MaritalStatus.CreateMe());
        db.execSQL(Citizenship.CreateMe());
        db.execSQL(Barangay.CreateMe());
        db.execSQL(C1.CreateMe());
        db.execSQL(C2.CreateMe());
        db.execSQL(C3.CreateMe());
        db.execSQL(C4.CreateMe());
        db.execSQL(C5.CreateMe());
        db.execSQL(C6.CreateMe());
        db.execSQL(C7.CreateMe());
        db.execSQL(R3.CreateMe());
        // No table references another, so this order does not affect success. A new table needs a
        // line here and a matching DestroyMe line in onUpgrade.
        db.execSQL(Client.CreateMe());
    }

    /**
     * Runs when the version stored in the file is lower than the one passed to the constructor. It
     * copies no data, so every Client row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The IF EXISTS inside each DestroyMe lets this run against an older file that lacks some
        // of these tables.
        db.execSQL(Center.DestroyMe());
        db.execSQL(Gender.DestroyMe());
        db.execSQL(MaritalStatus.DestroyMe());
        db.execSQL(Citizenship.DestroyMe());
        db.execSQL(Barangay.DestroyMe());
        db.execSQL(C1.DestroyMe());
        db.execSQL(C2.DestroyMe());
        db.execSQL(C3.DestroyMe());
        db.execSQL(C4.DestroyMe());
        db.execSQL(C5.DestroyMe());
        db.execSQL(C6.DestroyMe());
        db.execSQL(C7.DestroyMe());
        db.execSQL(R3.DestroyMe());
        db.execSQL(Client.DestroyMe());

        // Reusing onCreate keeps an upgraded database identical to a fresh install.
        onCreate(db);
    }

    /**
     * Column names shared by the tables that carry a description; subclasses inherit them, so
     * Center.COL_CODE resolves to this constant.
     */
    public static class LookUp
    {
        public static final String COL_KEY = "Key";
        public static final String COL_CODE = "Code";
        public static final String COL_DESCRIPTION = "Description";
    }

    /**
     * Same Key and Code names as LookUp, but with no Description column.
     */
    public static class DropDown
    {
        public static final String COL_KEY = "Key";
        public static final String COL_CODE = "Code";
    }

    /**
     * BaseColumns adds the _ID and _COUNT name constants to the table class.
     */
    public static class Center extends LookUp implements BaseColumns
    {
        public static final String TABLE_NAME = "Center";

        public static String CreateMe()
        {
            // "_id" is the name BaseColumns._ID declares, which Android cursor adapters look for.
            // As INTEGER PRIMARY KEY it is the rowid itself, so a bare "rowid" in a projection
            // comes back as a column named "_id".
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT, "
                    + COL_DESCRIPTION
                    + " TEXT)";

            // For this table the result reads: CREATE TABLE Center (_id INTEGER PRIMARY KEY, Key
            // TEXT, Code TEXT, Description TEXT).
            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    /**
     * Key has no UNIQUE constraint in this or any other table here, so inserting the same Key
     * twice keeps two rows.
     */
    public static class Gender extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "Gender";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            // Returns CREATE TABLE Gender (_id INTEGER PRIMARY KEY, Key TEXT, Code TEXT).
            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    /**
     * Apart from TABLE_NAME, this class matches Gender.
     */
    public static class MaritalStatus extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "MaritalStatus";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    /**
     * Its name equals Client.COL_CITIZENSHIP, but the tables are linked by name only, with no
     * foreign key.
     */
    public static class Citizenship extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "Citizenship";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    /**
     * The only table besides Center built on LookUp, and so the only other one with a Description
     * column.
     */
    public static class Barangay extends LookUp implements BaseColumns
    {
        public static final String TABLE_NAME = "Barangay";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT, "
                    + COL_DESCRIPTION
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    /**
     * C1 through C7 share Gender's layout, and each TABLE_NAME equals a Client column name, COL_C1
     * to COL_C7.
     */
    public static class C1 extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "C1";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    public static class C2 extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "C2";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    public static class C3 extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "C3";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    public static class C4 extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "C4";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    public static class C5 extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "C5";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    public static class C6 extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "C6";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    public static class C7 extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "C7";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    /**
     * Of the six R columns in Client, only R3 has a table of its own here.
     */
    public static class R3 extends DropDown implements BaseColumns
    {
        public static final String TABLE_NAME = "R3";

        public static String CreateMe()
        {
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_KEY
                    + " TEXT, "
                    + COL_CODE
                    + " TEXT)";

            return m_SQL;
        }

        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }

    /**
     * Not derived from LookUp or DropDown. It holds 35 named columns plus _id, and a value chosen
     * from a lookup is kept as plain text, not as a row reference.
     */
    public static class Client implements BaseColumns
    {
        public static final String TABLE_NAME = "Client";
        public static final String COL_GROUPCODE = "GroupCode";
        public static final String COL_FIRSTNAME = "FirstName";
        public static final String COL_MIDDLENAME = "MiddleName";
        public static final String COL_LASTNAME = "LastName";
        public static final String COL_MAIDENNAME = "MaidenName";
        /**
         * The schema imposes no date format; whatever string is written comes back unchanged.
         */
        public static final String COL_BIRTHDATE = "BirthDate";
        public static final String COL_GENDER = "Gender";
        public static final String COL_MARITALSTATUS = "MaritalStatus";
        public static final String COL_CITIZENSHIP = "Citizenship";
        public static final String COL_HOMEADDRESS1 = "HomeAddress1";
        public static final String COL_HOMEADDRESS2 = "HomeAddress2";
        public static final String COL_HOMEADDRESS2CODE = "HomeAddress2Code";
        public static final String COL_HOMEADDRESSCONTACT = "HomeAddressContact";
        public static final String COL_HOMEADDRESSSINCE = "HomeAddressSince";
        public static final String COL_C1 = "C1";
        public static final String COL_C2 = "C2";
        public static final String COL_C3 = "C3";
        public static final String COL_C4 = "C4";
        public static final String COL_C5 = "C5";
        public static final String COL_C6 = "C6";
        public static final String COL_C7 = "C7";
        public static final String COL_R1 = "R1";
        public static final String COL_R2 = "R2";
        public static final String COL_R3 = "R3";
        public static final String COL_R4 = "R4";
        public static final String COL_R5 = "R5";
        public static final String COL_R6 = "R6";
        public static final String COL_FATHERSNAME = "FathersName";
        public static final String COL_FATHERSBIRTHDATE = "FathersBirthDate";
        public static final String COL_MOTHERSNAME = "MothersName";
        public static final String COL_MOTHERSBIRTHDATE = "MothersBirthDate";
        public static final String COL_SPOUSESNAME = "SpousesName";
        public static final String COL_SPOUSESBIRTHDATE = "SpousesBirthDate";
        /**
         * Siblings and Children are single TEXT columns, so any list of relatives has to fit in
         * one string.
         */
        public static final String COL_SIBLINGS = "Siblings";
        public static final String COL_CHILDREN = "Children";

        public static String CreateMe()
        {
            // Every column after _id has TEXT affinity, so numbers are stored and compared as
            // strings, which sorts "10" before "9".
            String m_SQL = "CREATE TABLE "
                    + TABLE_NAME
                    + " (_id "
                    + "INTEGER PRIMARY KEY, "
                    + COL_GROUPCODE
                    + " TEXT, "
                    + COL_FIRSTNAME
                    + " TEXT, "
                    + COL_MIDDLENAME
                    + " TEXT, "
                    + COL_LASTNAME
                    + " TEXT, "
                    + COL_MAIDENNAME
                    + " TEXT, "
                    + COL_BIRTHDATE
                    + " TEXT, "
                    + COL_GENDER
                    + " TEXT, "
                    + COL_MARITALSTATUS
                    + " TEXT, "
                    + COL_CITIZENSHIP
                    + " TEXT, "
                    + COL_HOMEADDRESS1
                    + " TEXT, "
                    + COL_HOMEADDRESS2
                    + " TEXT, "
                    + COL_HOMEADDRESS2CODE
                    + " TEXT, "
                    + COL_HOMEADDRESSCONTACT
                    + " TEXT, "
                    + COL_HOMEADDRESSSINCE
                    + " TEXT, "
                    + COL_C1
                    + " TEXT, "
                    + COL_C2
                    + " TEXT, "
                    + COL_C3
                    + " TEXT, "
                    + COL_C4
                    + " TEXT, "
                    + COL_C5
                    + " TEXT, "
                    + COL_C6
                    + " TEXT, "
                    + COL_C7
                    + " TEXT, "
                    + COL_R1
                    + " TEXT, "
                    + COL_R2
                    + " TEXT, "
                    + COL_R3
                    + " TEXT, "
                    + COL_R4
                    + " TEXT, "
                    + COL_R5
                    + " TEXT, "
                    + COL_R6
                    + " TEXT, "
                    + COL_FATHERSNAME
                    + " TEXT, "
                    + COL_FATHERSBIRTHDATE
                    + " TEXT, "
                    + COL_MOTHERSNAME
                    + " TEXT, "
                    + COL_MOTHERSBIRTHDATE
                    + " TEXT, "
                    + COL_SPOUSESNAME
                    + " TEXT, "
                    + COL_SPOUSESBIRTHDATE
                    + " TEXT, "
                    + COL_SIBLINGS
                    + " TEXT, "
                    + COL_CHILDREN
                    + " TEXT)";

            // Each column name is followed by " TEXT, " except the last, which closes with "
            // TEXT)", so a new column added after COL_CHILDREN has to take over that closing
            // parenthesis.
            return m_SQL;
        }

        /**
         * Dropping Client discards every client record stored on the device.
         */
        public static String DestroyMe()
        {
            String m_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

            return m_SQL;
        }
    }
}
