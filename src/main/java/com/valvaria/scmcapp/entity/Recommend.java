package com.valvaria.scmcapp.entity;

/**
 * Recommended study material of the home page: the fields of a material in a home page row.
 */
public class Recommend extends CourseBriefEntity {
}
