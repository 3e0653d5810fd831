/*
 * Keeps a memory-only session id, made at construction and replaced on each reset.
 */
package com.mitetia.sdk.common;

public class SessionIdentifier extends IdentifierBase {

    @Override
    public long getId() {
        if(this.id < 0){
            this.id = createNewId();
        }
        return this.id;
    }

    @Override
    public void reset() {
        this.id = createNewId();
    }
}
