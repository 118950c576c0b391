CREATE TABLE fc_meishi_caixi (categoryid INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE fc_meishi_taste (tasteid INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE fc_meishi_craft (carftid TEXT PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE fc_meishi_xiangqing (id INTEGER PRIMARY KEY AUTOINCREMENT, meishiid TEXT NOT NULL, name TEXT, picture TEXT, mainmaterial TEXT);
INSERT INTO fc_meishi_caixi VALUES (1, '川菜'), (2, '鲁菜'), (3, '粤菜'), (4, '苏菜'), (5, '浙菜'), (6, '闽菜'), (7, '湘菜'), (8, '徽菜'), (9, '东北菜'), (10, '京菜');
INSERT INTO fc_meishi_taste VALUES (1, '麻辣'), (2, '酸甜'), (3, '咸鲜'), (4, '香辣'), (5, '五香'), (6, '蒜香'), (7, '酱香'), (8, '鱼香'), (9, '怪味'), (10, '酸辣'), (11, '甜'), (12, '咖喱味');
INSERT INTO fc_meishi_craft VALUES ('1', '炒'), ('2', '蒸'), ('3', '煮'), ('4', '炖'), ('5', '红烧'), ('6', '炸'), ('7', '煎'), ('8', '烤'), ('9', '凉拌'), ('10', '焖');
