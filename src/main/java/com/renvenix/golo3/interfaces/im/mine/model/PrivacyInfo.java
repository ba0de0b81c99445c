package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class PrivacyInfo implements Serializable {


}
