/*
 * Holds one analog row as read by CustomListView: its codes, name, e_chem data, four nutrient
 * values and one comparison flag per nutrient, for Analog_Adapter to display.
 */
package net.norritor.DronApp.AnalogProducts;

public class Analog_Product {
    String s_code, name, crypt_cod;
    int  e_chem, danger;
    Double fat, protein, uglevods, calories;

    int calories_ch, protein_ch, uglevods_ch, fat_ch;



    /**
     * The nutrient arguments come in the order fat, calories, uglevods, protein, which differs
     * from the order of the fields and of the flag arguments.
     */
    Analog_Product(String s_cod, String name, int e_ch, int danger, Double fat, Double calr,  Double ugl, Double pro, String crypt_cod, int calories_ch, int protein_ch, int uglevods_ch, int fat_ch){
        this.s_code = s_cod;
        this.name = name;
        this.e_chem = e_ch;
        this.danger = danger;
        this.fat = fat;
        this.protein = pro;
        this.uglevods = ugl;
        this.calories = calr;
        this.crypt_cod = crypt_cod;

        this.calories_ch = calories_ch;
        this.protein_ch = protein_ch;
        this.uglevods_ch = uglevods_ch;
        this.fat_ch = fat_ch;
    }
}
