package com.yn.framework.controller;

/** Type only: the app declares a field of it and never uses it (list paging lives in YNListView). */
public class BaseHttpListController {
}
