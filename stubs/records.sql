CREATE TABLE product (id INT PRIMARY KEY, name VARCHAR(50), price DECIMAL(8,2), note VARCHAR(100));
INSERT INTO product VALUES (1, 'Tavolo', 120.00, NULL);
INSERT INTO product VALUES (2, 'Sedia', 45.50, 'in offerta');
INSERT INTO product VALUES (3, 'Lampada', 30.00, NULL);
INSERT INTO product VALUES (4, 'Divano', 640.00, 'su ordinazione');
INSERT INTO product VALUES (5, 'Scaffale', 89.90, NULL);
