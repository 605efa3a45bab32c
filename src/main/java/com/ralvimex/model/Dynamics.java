/*
 * Simulates a damped spring that moves one float position toward a target and is advanced step by
 * step by update. Every setter also records the time it is given, so update measures its step from
 * the last setter or update call. Callers poll isAtRest to know when to stop stepping.
 */
package com.ralvimex.model;

public class Dynamics {
    private float position, targetPosition, velocity, springiness, damping;
    private long lastTime;

    private static final float TOLERANCE = 0.01f;

    public Dynamics(float springiness, float damping) {
        this.springiness = springiness;
        // The damping ratio passed in becomes a coefficient, 2 * ratio * sqrt(springiness), where
        // a ratio of 1 is critical damping for unit mass; springiness 100 with ratio 1 gives 20.
        this.damping = 2.0f * damping * (float) Math.sqrt(springiness);
    }

    public void setPosition(float position, long time) {
        this.position = position;
        this.lastTime = time;
    }

    public void setVelocity(float velocity, long time) {
        this.velocity = velocity;
        this.lastTime = time;
    }

    public void setTargetPosition(float newTargetPosition, long time) {
        this.targetPosition = newTargetPosition;
        this.lastTime = time;
    }

    public void update(long time) {
        // Time step is capped at 50 ms
        float dt = Math.min(time - this.lastTime, 50) / 1000f;
        // Velocity is updated first and the new velocity then moves the position, a semi-implicit
        // Euler step; the 50 ms cap keeps a long gap between calls from causing one large,
        // unstable jump.
        this.velocity += (-this.springiness * (this.position - this.targetPosition) - this.damping * this.velocity) * dt;
        this.position += this.velocity * dt;
        this.lastTime = time;
    }

    public boolean isAtRest() {
        // Rest needs both the speed and the distance to the target below 0.01.
        boolean isVelocityAtRest = Math.abs(this.velocity) < TOLERANCE;
        boolean isPositionAtRest = Math.abs(this.targetPosition - this.position) < TOLERANCE;
        return isVelocityAtRest && isPositionAtRest;
    }

    public float getPosition() {
        return this.position;
    }

    public float getTargetPos() {
        return this.targetPosition;
    }

    public float getVelocity() {
        return this.velocity;
    }
}
