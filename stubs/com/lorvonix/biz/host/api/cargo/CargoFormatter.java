// Stand-in for the host's cargo formatter: one line of the truck lengths and types, the cargo name,
// the weight (tons) and the capacity (cubic metres); a range, when given, stands for its value.
package com.lorvonix.biz.host.api.cargo;

import android.text.TextUtils;

public class CargoFormatter {

    public static class Builder {
        private String truckLengthSet;
        private String truckTypeSet;
        private String cargoName;
        private double weight;
        private String weightRange;
        private double capacity;
        private String capacityRange;

        public Builder setTruckLengthSet(String truckLengthSet) {
            this.truckLengthSet = truckLengthSet;
            return this;
        }

        public Builder setTruckTypeSet(String truckTypeSet, boolean withAll) {
            this.truckTypeSet = truckTypeSet;
            return this;
        }

        public Builder setCargoName(String cargoName) {
            this.cargoName = cargoName;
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
    }

    public static CharSequence format(Builder builder) {
        StringBuilder text = new StringBuilder();
        append(text, TextUtils.isEmpty(builder.truckLengthSet) ? null : builder.truckLengthSet + "米");
        append(text, builder.truckTypeSet);
        append(text, builder.cargoName);
        append(text, amount(builder.weightRange, builder.weight, "吨"));
        append(text, amount(builder.capacityRange, builder.capacity, "方"));
        return text.toString();
    }

    private static String amount(String range, double value, String unit) {
        if (!TextUtils.isEmpty(range)) {
            return range + unit;
        }
        if (value <= 0) {
            return null;
        }
        return (value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value)) + unit;
    }

    private static void append(StringBuilder text, String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(part);
    }
}
