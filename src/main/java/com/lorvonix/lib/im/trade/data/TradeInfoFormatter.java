/*
 * Static helpers that turn cargo fields into display text: a route, a time to the minute, a
 * spanned route with an optional label, and a summary line gathered through Builder. A null string
 * is made empty or left out, so these texts never show the word null.
 */
package com.lorvonix.lib.im.trade.data;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the cargo rows and trade cards: route, time and the truck/cargo summary line.
 */
public class TradeInfoFormatter {

    /**
     * Its length bounds both spans below, so the colouring stays aligned if the text changes.
     */
    private static final String SECURED_LOGO = "保障";

    /**
     * A null end becomes empty but the separator is kept: getStartEnd(null, "B") gives " - B".
     */
    public static String getStartEnd(String start, String end) {
        return (start == null ? "" : start) + " - " + (end == null ? "" : end);
    }

    /**
     * Formats in the device's default time zone; a new SimpleDateFormat on each call means no
     * instance of that non-thread-safe class is shared.
     */
    public static String getFormatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * A secured cargo (securedTran 1) gets a label before its route.
     */
    public static CharSequence formatCargoStartEndTitleWithLogo(int securedTran, String location) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only 1 adds the label; any other value, 0 included, gives the bare route.
        if (securedTran == 1) {
            builder.append(SECURED_LOGO);
            // Both spans cover index 0 up to the label's length; SPAN_EXCLUSIVE_EXCLUSIVE stops
            // them from spreading onto text appended after it.
            builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FF7F00")), 0, SECURED_LOGO.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, SECURED_LOGO.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The space is added even when location is null, so a secured cargo with no route ends
            // in a space.
            builder.append(" ");
        }
        // With no label and a null location, the result is an empty builder.
        if (location != null) {
            builder.append(location);
        }
        return builder;
    }

    /**
     * Truck lengths, truck types, weight, volume and freight, the present ones joined by spaces.
     */
    public static StringBuilder formatIMCargoInfo(Builder b) {
        StringBuilder sb = new StringBuilder();
        // Comma lists become slash lists: "4.2,6.8" gives "4.2/6.8米".
        if (!TextUtils.isEmpty(b.truckLengthSet)) {
            append(sb, b.truckLengthSet.replace(",", "/") + "米");
        }
        if (!TextUtils.isEmpty(b.truckTypeSet)) {
            append(sb, b.truckTypeSet.replace(",", "/"));
        }
        // A range string wins over the number, and the number is shown only when positive, so a
        // weight of 0 or less is left out; capacity follows the same rule.
        if (!TextUtils.isEmpty(b.weightRange)) {
            append(sb, b.weightRange + "吨");
        } else if (b.weight > 0) {
            append(sb, number(b.weight) + "吨");
        }
        if (!TextUtils.isEmpty(b.capacityRange)) {
            append(sb, b.capacityRange + "方");
        } else if (b.capacity > 0) {
            append(sb, number(b.capacity) + "方");
        }
        // A fee of 0 or less is skipped; moneyUnit picks the suffix, 1 or 2 or any other value, so
        // fee 500 with unit 2 gives "运费500元/方".
        if (b.fee > 0) {
            append(sb, "运费" + b.fee + "元" + (b.moneyUnit == 1 ? "/吨" : b.moneyUnit == 2 ? "/方" : "/趟"));
        }
        return sb;
    }

    /**
     * A space goes in only between parts, so the line has no leading or trailing space.
     */
    private static void append(StringBuilder sb, String part) {
        if (sb.length() > 0) {
            sb.append(' ');
        }
        sb.append(part);
    }

    private static String number(double value) {
        // Drops ".0" from whole values: 12.0 gives "12", while 12.5 stays "12.5".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * Collects the summary inputs through chained setters; unset fields stay null or 0 and are
     * left out of the line, and moneyUnit matters only when fee is positive.
     */
    public static class Builder {
        private String truckLengthSet;
        private String truckTypeSet;
        private double weight;
        private String weightRange;
        private double capacity;
        private String capacityRange;
        private int fee;
        private int moneyUnit;

        public Builder setTruckLengthSet(String truckLengthSet) {
            this.truckLengthSet = truckLengthSet;
            return this;
        }

        public Builder setTruckTypeSet(String truckTypeSet) {
            this.truckTypeSet = truckTypeSet;
            return this;
        }

        public Builder setWeight(double weight) {
            this.weight = weight;
            return this;
        }

        public Builder setWeightRange(String weightRange) {
            this.weightRange = weightRange;
            return this;
        }

        public Builder setCapacity(double capacity) {
            this.capacity = capacity;
            return this;
        }

        public Builder setCapacityRange(String capacityRange) {
            this.capacityRange = capacityRange;
            return this;
        }

        public Builder setFee(int fee) {
            this.fee = fee;
            return this;
        }

        public Builder setMoneyUnit(int moneyUnit) {
            this.moneyUnit = moneyUnit;
            return this;
        }
    }
}
