/*
 * Holds the database file name and the version number that the helper compares with the db_inf
 * table.
 */
package net.norritor.DronApp.DataBase;

public class DB_Constant { //константы БазыДанных

    public static String DB_Name = "SNDB.db"; //имя РБД
    public static int DB_Versia = 5; //версия рбд

}
