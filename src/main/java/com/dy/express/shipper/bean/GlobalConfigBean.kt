/*
 * Holds the app-wide configuration lists and a service phone number in one mutable data class;
 * every property is required, since none has a default value.
 */
package com.dy.express.shipper.bean

data class GlobalConfigBean(var config_freight_type: List<FreightType>,
                            var config_vehicle_attribute: List<Attribute>,
                            var config_vehicle_category: List<Category>,
                            var config_vehicle_length:List<Length>,
                            var config_area_config:List<Area>,
                            var config_vehicle_load_config:List<Vehicle>,
                            var config_shipper_complaints_config:List<Complaints>,
                            var config_service_tel:String)
