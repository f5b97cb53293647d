/*
 * Declares the steps of a frame loop: check progress, render one step, release.
 */
package br.com.cylerel.vistorias.mp4compose.composer;

interface FrameProcessor {

    boolean isFinished();

    boolean hasNextFrame();

    void renderStep();

    void release();

}
