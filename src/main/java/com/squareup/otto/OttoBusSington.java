package com.squareup.otto;

/**
 * Singleton Otto bus bound to the main thread.
 */
public class OttoBusSington extends Bus{

    private static OttoBusSington mInstance = null;

    private OttoBusSington(){
        // Otto enforces this, so every register, unregister and post on this bus must happen on
        // the main thread.
        super(ThreadEnforcer.MAIN);
    }

    public static OttoBusSington getInstance() {
        if (mInstance == null){
            mInstance = new OttoBusSington();
        }

        return mInstance;
    }
}
