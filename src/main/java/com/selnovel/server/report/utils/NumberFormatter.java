package com.selnovel.server.report.utils;

import com.selnovel.report.utils.Aggregate;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class NumberFormatter implements Aggregate {

    private Integer rounding;
    private String unit;
    private String unitType;
    private String numberFormatPatten;
    public  NumberFormatter()
    {
        unit="";
        unitType="";
        numberFormatPatten="";
    }
    public int getRounding() {
        return rounding;
    }

    @Override
    public void setRounding(int rounding) {
        this.rounding = rounding;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitType() {
        return unitType;
    }

    @Override
    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }
    
    public String getNumberFormatPatten() {
        return numberFormatPatten;
    }
    
    @Override
    public void setNumberFormatPatten(String numberFormatPatten) {
        this.numberFormatPatten = numberFormatPatten;
    }
    
    public String doNumberFormatting(double number)
    {
        double roudingValue=doRouding(number);
        String  numberFormatterStrng=doFormatting(roudingValue);
                numberFormatterStrng= addUOM(numberFormatterStrng);
        return numberFormatterStrng;
    }

    public String addUOM(String number) {
        if(unitType != null && unitType.equalsIgnoreCase("prefix"))
            return (unit == null ? "":unit) + " " +number ;
            else
            return number + " " + (unit == null ? "":unit) ;
    }

    private double doRouding(double number) {
        if (rounding == null)
            rounding=2;
        BigDecimal a = new BigDecimal(number);
        BigDecimal roundOff = a.setScale(rounding, BigDecimal.ROUND_HALF_EVEN);
        return roundOff.doubleValue();
    }

    private String doFormatting(double number) {
        if(numberFormatPatten != null && numberFormatPatten.trim().length() > 0)
        {
                DecimalFormat myFormatter = new DecimalFormat(numberFormatPatten);
                String output = myFormatter.format(number);
                return output;
        }
        else
            return ""+number;
    }

    
}
