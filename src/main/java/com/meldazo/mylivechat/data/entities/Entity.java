/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package com.meldazo.mylivechat.data.entities;

public abstract class Entity {

    public Entity() {
    }
}
