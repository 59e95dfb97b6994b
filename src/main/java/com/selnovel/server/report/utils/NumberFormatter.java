/*
 * Formats an aggregate's numeric result as text by rounding it, applying an optional DecimalFormat
 * pattern and attaching a unit of measure before or after the number. doNumberFormatting runs
 * these three steps in that order, using settings stored through the Aggregate setters.
 */
package com.selnovel.server.report.utils;

import com.selnovel.report.utils.Aggregate;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class NumberFormatter implements Aggregate {

    /**
     * Null means not yet set; doRounding then substitutes 2 and stores it.
     */
    private Integer rounding;
    private String unit;
    private String unitType;
    private String numberFormatPattern;
    /**
     * Empty strings mean no pattern and no unit until the setters supply them.
     */
    public  NumberFormatter()
    {
        unit="";
        unitType="";
        numberFormatPattern="";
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
    
    public String getNumberFormatPattern() {
        return numberFormatPattern;
    }
    
    @Override
    public void setNumberFormatPattern(String numberFormatPattern) {
        this.numberFormatPattern = numberFormatPattern;
    }
    
    public String doNumberFormatting(double number)
    {
        double roundedValue=doRounding(number);
        String  formattedNumber=doFormatting(roundedValue);
                formattedNumber= addUOM(formattedNumber);
        return formattedNumber;
    }

    public String addUOM(String number) {
        // Only "prefix", in any letter case, puts the unit first. Example: unit "kg" with 5.5
        // gives "kg 5.5" as a prefix and "5.5 kg" otherwise. A space is inserted even when the
        // unit is empty.
        if(unitType != null && unitType.equalsIgnoreCase("prefix"))
            return (unit == null ? "":unit) + " " +number ;
            else
            return number + " " + (unit == null ? "":unit) ;
    }

    private double doRounding(double number) {
        if (rounding == null)
            rounding=2;
        // new BigDecimal(double) keeps the exact binary value, and HALF_EVEN rounds ties to the
        // even digit. Example: 1.125 at scale 2 becomes 1.12.
        BigDecimal bigNumber = new BigDecimal(number);
        BigDecimal roundOff = bigNumber.setScale(rounding, BigDecimal.ROUND_HALF_EVEN);
        return roundOff.doubleValue();
    }

    private String doFormatting(double number) {
        // A blank pattern falls back to String.valueOf. A pattern DecimalFormat cannot parse
        // throws from the constructor.
        if(numberFormatPattern != null && numberFormatPattern.trim().length() > 0)
        {
                DecimalFormat myFormatter = new DecimalFormat(numberFormatPattern);
                return myFormatter.format(number);
        }
        else
            return String.valueOf(number);
    }

    
}
