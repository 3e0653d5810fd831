package com.mitetia.sdk.common;

import java.util.Random;

public abstract class IdentifierBase {

    /**
     * -1 means not yet assigned. createNewId never returns a negative value.
     */
    protected long id = -1;

    IdentifierBase(){
        // Runs the subclass getId before the subclass's own fields are initialised.
        id = getId();
    }

    public abstract long getId();

    public abstract void reset();

    long createNewId(){
        // Millisecond time followed by five random digits, leading zeros included. A 13-digit time
        // gives 18 digits, below the 19 of Long.MAX_VALUE.
        return Long.parseLong(System.currentTimeMillis() + "" + generateRandomDigits(5));
    }

    /**
     * Generates a random string of digits for appending to an identifier
     *
     * @param numberOfDigits
     *      The total number of digits to generate
     *
     * @return
     *      The string result
     */
    private String generateRandomDigits(int numberOfDigits) {
        String result = "";
        Random numGenerator = new Random();

        for(int i=0; i<numberOfDigits; i++){
            result += numGenerator.nextInt(10);
        }

        return result;
    }

    public String asString(){
        return String.valueOf(getId());
    }

    public long asNumber(){
        return getId();
    }


}
