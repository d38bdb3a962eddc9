package com.GarteLor.camera;

/** The save screen: shows the picture at "imagePath", as the filters screen does. */
public class BCAT_Act_Filters_SavePic extends BCAT_Act_Filters {
}
