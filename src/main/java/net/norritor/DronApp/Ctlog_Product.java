/*
 * Value holder for one catalog list row, filled by CustomListView from a query row and drawn by
 * Ctlog_Adapter; sort_p is unboxed from a Double, so a null throws.
 */
package net.norritor.DronApp;

public class Ctlog_Product {
    String s_code;
    String name;
    double sort_p;
    int e_chem;
    int danger;
    String type_sort;
    String crypt_cod;

    Ctlog_Product(String s_code, String name, Double sort_p, int e_chem, int danger, String type_sort, String crypt_cod) {
        this.s_code = s_code;
        this.name = name;
        this.sort_p = sort_p;
        this.e_chem = e_chem;
        this.danger = danger;
        this.type_sort = type_sort;
        this.crypt_cod = crypt_cod;
    }
}
