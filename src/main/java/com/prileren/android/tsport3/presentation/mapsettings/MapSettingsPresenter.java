package com.prileren.android.tsport3.presentation.mapsettings;

/**
 * The map settings have nothing to load: the preference fragment reads and writes the choice
 * itself.
 */
class MapSettingsPresenter implements MapSettingsContract.Presenter {

    /**
     * Every method is empty, and the view passed in is not kept.
     */
    @Override
    public void setView(MapSettingsContract.View view) {
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }
}
