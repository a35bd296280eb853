/*
 * Pool that supplies new ValueEvent objects, created with value 0, whenever the shared Entity
 * event pool has none free.
 */
package elnoren.studio.entity;

import com.badlogic.gdx.utils.Pool;

import elnoren.studio.ValueEvent;

class EntityEventPool extends Pool {

    protected ValueEvent createEvent() {
        return new ValueEvent(0);
    }

    @Override
    protected Object newObject() {
        return createEvent();
    }

}
